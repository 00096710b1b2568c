/*
 * Measures and lays out only the first child and ignores any others. The child is measured with no
 * height limit, so it keeps its natural height. It is then placed so its bottom lines up with this
 * layout's measured height, which means a child taller than the layout extends above the top edge.
 */
package com.torvirel.qihua.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SingleChildLayout extends ViewGroup {
    public SingleChildLayout(Context context) {
        this(context, null);
    }

    public SingleChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void layoutChild() {
        // The top is shifted up by the child's extra height. For example, with h = 100, ch = 300
        // and no padding or margins, t = -200 and the child's bottom ends at 100.
        int h = getMeasuredHeight();
        int l = getPaddingLeft();
        int t = getPaddingTop();

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int w = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            l += params.leftMargin;
            t += params.topMargin - (ch - h);
            child.layout(l, t, l + w, t + ch);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout in both directions.
        return new ChildLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ChildLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new ChildLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // layoutChild casts the child's params to MarginLayoutParams, which is why only those are
        // accepted.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // An UNSPECIFIED height lets the child take its full natural height, whatever height
            // this layout is given.
            int ms = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, ms, 0);
        }
        // The layout's own size comes from the default View measurement of its specs, not from the
        // child's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class ChildLayoutParams extends MarginLayoutParams {

        public ChildLayoutParams(int width, int height) {
            super(width, height);
        }

        public ChildLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ChildLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
