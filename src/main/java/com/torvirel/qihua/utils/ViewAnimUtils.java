/*
 * Shows or hides a view with an animation resource, so the view is visible for the whole animation
 * either way. Showing switches visibility at the animation's start, and hiding switches it at the
 * end. Each call first cancels any animation already running on the view.
 */
package com.torvirel.qihua.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimUtils {
    /**
     * An empty listener, so the callers below override only the callback they need.
     */
    private static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override public void onAnimationStart(Animation animation) {

        }

        @Override public void onAnimationEnd(Animation animation) {

        }

        @Override public void onAnimationRepeat(Animation animation) {

        }
    }

    public static void showWithAnimation(final View view, int animRes) {
        // Does nothing when the view is already visible, and likewise hiding does nothing unless
        // it is visible.
        if (view.getVisibility()!=View.VISIBLE) {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
            animation.setAnimationListener(new AnimationListenerAdapter(){
                @Override public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(animation);
        }
    }

    public static void hideWithAnimation(final View view, int animRes) {
        if (view.getVisibility()==View.VISIBLE) {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
            animation.setAnimationListener(new AnimationListenerAdapter(){

                @Override public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the view's layout space, unlike GONE.
                    view.setVisibility(View.INVISIBLE);
                }
            });
            view.startAnimation(animation);

        }
    }
}
