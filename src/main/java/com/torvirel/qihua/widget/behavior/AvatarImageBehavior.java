/*
 * Moves and shrinks a SimpleDraweeView avatar as the AppBarLayout it depends on scrolls. Each time
 * the app bar changes, onDependentViewChanged runs updateAvatar. That call first lets
 * calculatePositions cache the avatar's start position and height and work out the collapsed
 * target position. It then maps the app bar's vertical offset to a progress between 0 and 1, and
 * interpolates position and size linearly from their start values toward the targets. The cached
 * fields persist across calls, so the first call must see the avatar laid out at its expanded
 * position.
 */
package com.torvirel.qihua.widget.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.MathUtils;

/**
 * 在滑动过程中移动并缩放头像
 */
public class AvatarImageBehavior extends CoordinatorLayout.Behavior {

    /**
     * Pixel size read from the layout attributes. At full collapse the avatar's width and height
     * become this value, and half of it shifts the target position.
     */
    private int extraOffset;
    private int startXPosition;
    private int startYPosition;
    private int finalXPosition;
    private int finalYPosition;
    private int mStartHeight;
    private float progress;
    private int expandRange;

    private Context context;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        super();
        this.context = context;
        // Without attributes extraOffset stays 0, so at progress 1 the avatar's size becomes
        // (mStartHeight - 0) taken from mStartHeight, which is 0 px.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            extraOffset = a.getDimensionPixelSize(4, 0);
            a.recycle();
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such
     * resource is found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void calculatePositions(SimpleDraweeView child, View appBarLayout) {
        if (appBarLayout instanceof AppBarLayout) {
            // Starts from the app bar height. The last child that is a CollapsingToolbarLayout or a Toolbar replaces
            // it, so with several matches only the last one counts.
            int totalScrollRange = appBarLayout.getHeight();
            int childCount = ((AppBarLayout) appBarLayout).getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childView = ((AppBarLayout) appBarLayout).getChildAt(index);
                if (childView instanceof CollapsingToolbarLayout || childView instanceof Toolbar) {
                    totalScrollRange = ((AppBarLayout) appBarLayout).getChildAt(index).getHeight();
                }
            }

            // Recomputed on every call: the scroll distance over which progress runs from 0 to 1,
            // e.g. a 400 px collapsing toolbar with a 112 px action bar gives 288.
            expandRange = totalScrollRange - getActionBarSize();


            // A zero field counts as unset, so these start values are captured on the first call
            // and then kept; a start coordinate that really is 0 is read again on each call.
            if (startXPosition == 0) {
                startXPosition = (int) child.getX();
            }

            if (startYPosition == 0) {
                startYPosition = (int) child.getY();
            }

            CoordinatorLayout.LayoutParams lp
                    = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            if (finalXPosition == 0) {
                // With action bar 112, status bar 48, extraOffset 40 and topMargin 20, finalX is
                // 56 - 48 - 20 = -12 and finalY is 56 + 48 - 20 - 10 = 74.
                finalXPosition = getActionBarSize() / 2 - getStatusBarHeight() - extraOffset / 2;
            }
            if (finalYPosition == 0) {
                finalYPosition = getActionBarSize() / 2 + getStatusBarHeight() - extraOffset / 2 - (lp.topMargin / 2);
            }

            if (mStartHeight == 0) {
                mStartHeight = child.getHeight();
            }

            LogUtils.logError("mExpandRange:" + expandRange + ",mStartXPosition:" + startXPosition +
                    ",mStartYPosition:" + startYPosition + ";" + "mFinalXPosition:" + finalXPosition +
                    ",mFinalYPosition:" + finalYPosition + ",mStartHeight:" + mStartHeight);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute as a pixel size, or 0 when the theme does not
     * define it.
     */
    private int getActionBarSize() {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize}
        );
        int attributeResourceId = styledAttributes.getDimensionPixelSize(0, 0);
        styledAttributes.recycle();
        return attributeResourceId;
    }

    public boolean isAppBarDependency(CoordinatorLayout parent, SimpleDraweeView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * The child is cast to SimpleDraweeView, so the behavior must be attached to one; only an
     * AppBarLayout counts as a dependency.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarDependency(parent, (SimpleDraweeView) child, dependency);
    }

    public boolean updateAvatar(CoordinatorLayout parent, SimpleDraweeView child, View dependency) {

        calculatePositions(child, dependency);
        // Progress is the app bar's distance moved relative to expandRange, clamped to [0, 1]; an
        // app bar at y = -144 with expandRange 288 gives 0.5.
        float newProgress = MathUtils.clamp(Math.abs(dependency.getY()) / expandRange, 0.0F, 1.0F);

        if (progress != newProgress) {
            progress = newProgress;
        }

        // At progress 0 the avatar sits at its start, at 1 at the final position; startX 100,
        // finalX -12 and progress 0.5 put it at 100 - 56 = 44.
        float mChildPositionX = (startXPosition - finalXPosition) * progress;
        float mChildPositionY = (startYPosition - finalYPosition) * progress;

        child.setX(startXPosition - mChildPositionX);
        child.setY(startYPosition - mChildPositionY);

        // Width and height both shrink from mStartHeight toward extraOffset; start 200,
        // extraOffset 40 and progress 0.5 give 200 - 80 = 120 px.
        float mChildScale = (mStartHeight - extraOffset) * progress;
        CoordinatorLayout.LayoutParams lp
                = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        lp.width = (int) (mStartHeight - mChildScale);
        lp.height = (int) (mStartHeight - mChildScale);


        child.setLayoutParams(lp);
        // Raising the avatar and giving it a high elevation keeps it drawn above the app bar it
        // overlaps.
        child.bringToFront();
        ViewCompat.setElevation(child, 100f);

        // Returning true tells CoordinatorLayout that the child's position or size changed.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateAvatar(parent, (SimpleDraweeView) child, dependency);
    }
}
