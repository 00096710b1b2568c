package com.torvirel.qihua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Floating action menu: the last child is the main button, at the bottom right; the other
 * children stand in a column above it and show only while the menu is open. Clicking the main
 * button opens or closes the menu. QFloatingActionMenuBehavior hides the whole menu on scroll.
 */
public class QFloatingActionMenu extends ViewGroup {
    private boolean opened;
    private int spacing;

    public QFloatingActionMenu(Context context) {
        this(context, null);
    }

    public QFloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QFloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (12 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View main = getMainButton();
        if (main != null) {
            main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpened(!opened);
                }
            });
        }
        setOpened(false);
    }

    private View getMainButton() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height += (height > 0 ? spacing : 0) + child.getMeasuredHeight();
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Children are stacked upwards from the bottom, right-aligned, last child lowest.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(right - w, bottom - h, right, bottom);
            bottom -= h + spacing;
        }
    }
}
