/*
 * A TextView that keeps an optional show Animation and hide Animation, set and read through the
 * getter and setter pairs. hideWithAnimation can play the hide animation, and then always makes
 * the view INVISIBLE.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

public class AnimatedTextView extends TextView {
    private Animation showAnimation;
    private Animation hideAnimation;
    public AnimatedTextView(Context context) {
        this(context,null);
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * Nothing happens unless a hide animation is set. In that case any show animation is cancelled
     * first so the two do not run at once.
     */
    private void startHideAnimation() {
        if(hideAnimation!=null) {
            if(showAnimation!=null) {
                showAnimation.cancel();
            }
            startAnimation(hideAnimation);
        }
    }

    /**
     * The view ends up INVISIBLE in every case; shouldAnimate only decides whether the hide
     * animation starts first.
     */
    void hideWithAnimation(boolean shouldAnimate) {
        if(shouldAnimate) {
            startHideAnimation();
        }
        setVisibility(View.INVISIBLE);
    }

    public Animation getmHideAnimation() {
        return hideAnimation;
    }

    public Animation getmShowAnimation() {
        return showAnimation;
    }

    public void setmHideAnimation(Animation mHideAnimation) {
        this.hideAnimation = mHideAnimation;
    }

    public void setmShowAnimation(Animation mShowAnimation) {
        this.showAnimation = mShowAnimation;
    }
}
