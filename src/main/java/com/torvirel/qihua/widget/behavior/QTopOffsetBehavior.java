/*
 * Lays out its child with CoordinatorLayout's default layout through the overridable layoutChild,
 * then keeps one OffsetHelper created for the first child it lays out.
 */
package com.torvirel.qihua.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class QTopOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private OffsetHelper offsetHelper;

    public QTopOffsetBehavior() {
    }

    public QTopOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        // Created once; later layouts reuse it even if a different child is passed.
        if (offsetHelper == null) {
            offsetHelper = new OffsetHelper(child);
        }

        // Returning true stops CoordinatorLayout from laying the child out a second time.
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
