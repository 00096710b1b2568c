/*
 * Hides a QFloatingActionMenu by sliding it below its bottom margin while nested content scrolls
 * in one direction, and brings it back when the scroll reverses. onNestedScroll chooses between
 * hide and show from the sign of dyConsumed. The animatingOut flag, kept by hide's animation
 * listener, blocks a second hide while one runs. Animations run only on API 14 and above; on older
 * versions hide does nothing and show only makes the menu visible.
 */
package com.torvirel.qihua.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.torvirel.qihua.widget.QFloatingActionMenu;

public class QFloatingActionMenuBehavior extends CoordinatorLayout.Behavior<QFloatingActionMenu> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the start of a hide animation until it ends or is cancelled.
     */
    private boolean animatingOut = false;

    /**
     * Two-argument constructor so the behavior can be named in layout XML; both arguments are
     * ignored.
     */
    @SuppressWarnings("unused")
    public QFloatingActionMenuBehavior(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * returns the bottom margin from a given view
     */
    private int getBottomMargin(View view) {
        // Returns 0 when the layout params carry no margins.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int bottomMargin = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params
                    = (ViewGroup.MarginLayoutParams) layoutParams;
            bottomMargin = params.bottomMargin;
        }
        return bottomMargin;
    }

    /**
     * Hides the View.
     */
    private void hide(final QFloatingActionMenu button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Slides down by the menu's height plus its bottom margin, e.g. a 200 px menu with a
            // 24 px margin moves 224 px.
            ViewCompat.animate(button)
                    .translationY(button.getHeight() + getBottomMargin(button))
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animatingOut = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animatingOut = false;
                            // Only this callback sets INVISIBLE. After the third callback the menu
                            // stays VISIBLE, so later scrolls can hide it again.
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animatingOut = false;
                        }
                    }).start();
        }
    }

    /**
     * Shows the View.
     */
    private void show(QFloatingActionMenu button) {
        // VISIBLE is set first because a finished hide leaves the menu INVISIBLE. The null
        // listener replaces hide's listener, so the end of this animation does not hide the menu
        // again.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(button)
                    .translationY(0)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener((ViewPropertyAnimatorListener) null).start();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, QFloatingActionMenu child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed hides only a visible menu that is not mid-hide, and negative
        // dyConsumed shows only one that is not VISIBLE; zero does nothing.
        if (dyConsumed > 0 && !this.animatingOut && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            show(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, QFloatingActionMenu child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical scroll is accepted here; every other axis combination goes to the
        // base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
