/*
 * A floating action button that carries a label string and optional show and hide animations.
 * makeInvisible plays the hide animation, after cancelling any show animation, and then hides the
 * button; it does nothing when the button is already invisible. Before Lollipop, onSizeChanged
 * compares the measured size with the nominal size from getSizeDimension and shrinks the margins
 * by the difference, so the button takes the same room in its parent as one of nominal size.
 */
package com.torvirel.qihua.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.torvirel.qihua.R;

public class LabeledFloatingActionButton extends FloatingActionButton {
    private String labelText;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * SIZE_AUTO resolves by recursion: it gives the mini size when the larger of the screen's
     * width and height in dp is under 470, and the normal size otherwise. Any value other than
     * SIZE_AUTO or SIZE_MINI falls through to the normal size.
     */
    @SuppressLint("PrivateResource")
    private int getDimensionForSize(int size) {
        Resources res = getResources();
        int sizeDimension;
        switch (size) {
            case SIZE_AUTO:
                if (Math.max(res.getConfiguration().screenWidthDp, res.getConfiguration().screenHeightDp) < 470) {
                    // w470dp
                    sizeDimension = getDimensionForSize(SIZE_MINI);
                } else {
                    sizeDimension = getDimensionForSize(SIZE_NORMAL);
                }
                break;
            case SIZE_MINI:
                sizeDimension = res.getDimensionPixelSize(R.dimen.design_fab_size_mini);
                break;
            default:
                sizeDimension = res.getDimensionPixelSize(R.dimen.design_fab_size_normal);
        }
        return sizeDimension;
    }

    void startHideAnimation() {
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        if (hideAnimation != null) {
            startAnimation(hideAnimation);
        }
    }
    /**
     * Because of the isInvisible check, a second call on an already hidden button neither restarts
     * the hide animation nor sets visibility again.
     */
    public void makeInvisible(boolean shouldAnimate) {
        if (!isInvisible()) {
            if(shouldAnimate) {
                startHideAnimation();
            }
            super.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInvisible() {
        return getVisibility()==View.INVISIBLE;
    }

    public String getLabelText() {
        return labelText;
    }
    public int getSizeDimension() {
        return getDimensionForSize(super.getSize());
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a view measured at 88 by 88 pixels with a nominal size of 56 gives dx = dy =
        // 16. Each margin drops by 16, so the margins plus the view span the same as 56 plus the
        // original margins. The cast requires the parent to supply MarginLayoutParams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final int actualSize = getSizeDimension();
            int dy = (h - actualSize) / 2;
            int dx = (w - actualSize) / 2;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.leftMargin -= dx;
            lp.rightMargin -= dx;
            lp.topMargin -= dy;
            lp.bottomMargin -= dy;
            setLayoutParams(lp);
        }
    }
    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    protected LabeledFloatingActionButton() {
        super(null);
    }

    public LabeledFloatingActionButton(Context context) {
        super(context);
    }

    public LabeledFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
