package com.torvirel.qihua.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws mDivider after each child that has space reserved for it. Orientation 1 draws horizontal lines under children, 0 draws
 * vertical lines to their right. The default drawable comes from the theme's listDivider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    private Drawable mDivider;
    private int orientation;
    private final Rect mBounds = new Rect();

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read from it.
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * @param orientation 0 为 HORIZONTAL，1 为 VERTICAL
     */
    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted. Any other value throws here, so onDraw() can treat everything but
        // 1 as 0.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager nothing is drawn.
        if (parent.getLayoutManager() == null) {
            return;
        }
        //判断方向，绘制横向分割线还是纵向分割线
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制横向分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The save/restore pair keeps the clipRect below from affecting later drawing on the same
        // canvas.
        c.save();
        final int left;
        final int right;
        // With clipToPadding, lines span only the padded width and are clipped to the padded area.
        // Otherwise they span the full width and are not clipped.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            //分割线距右边间距
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            //分割线距右边间距
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasSpaceBelow(child)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The line ends at mBounds.bottom plus a rounded offset and is as tall as the
            // drawable's intrinsic height. For example, bottom 200 and height 2 give 198..200.
            // mBounds is reused for every child.
            final int bottom = mBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    /**
     * 绘制纵向分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            //分割线距底部间距
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            //分割线距底部间距
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Same rule sideways: for example, right 300 and intrinsic width 2 give a line from
            // 298 to 300.
            final int right = mBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    /**
     * Horizontal lines get space below every item but the first; drawVertical draws only there.
     */
    private static boolean hasSpaceBelow(View child) {
        return ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition() > 0;
    }

    /**
     * For orientation 1, space below is reserved only when getViewAdapterPosition() of the child's params is above
     * zero; otherwise outRect is left as it came in. Orientation 0 always reserves the intrinsic
     * width on the right.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            //设置分割线宽度
            if(hasSpaceBelow(view))
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    //设置分割线
    public void setDivider(Drawable mDivider) {
        this.mDivider = mDivider;
    }
}
