package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the cells of a grid with spanCount columns, filled with one colour. With
 * includeEdge the outer edges get the same gap too; without it only the inner lines have one.
 * Every cell keeps the same width: a cell in column c gets c * size / spanCount on the left in
 * the inner-only mode, and the rest of its share on the right.
 * Built with DividerBuilder.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final int spanCount;
    private final boolean includeEdge;
    private final Paint paint = new Paint();

    private DividerDecoration(int size, int spanCount, boolean includeEdge, int color) {
        this.size = size;
        this.spanCount = Math.max(1, spanCount);
        this.includeEdge = includeEdge;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example: size 12, 4 columns: column 0 gets 12 left and 3 right, column 1 9 and 6.
            outRect.left = size - column * size / spanCount;
            outRect.right = (column + 1) * size / spanCount;
            outRect.top = position < spanCount ? size : 0;
            outRect.bottom = size;
        } else {
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            outRect.top = position >= spanCount ? size : 0;
            outRect.bottom = 0;
        }
    }

    /**
     * Paints each child's gap area, the space between its decorated bounds and its own bounds.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            float left = layoutManager.getDecoratedLeft(child) + tx;
            float top = layoutManager.getDecoratedTop(child) + ty;
            float right = layoutManager.getDecoratedRight(child) + tx;
            float bottom = layoutManager.getDecoratedBottom(child) + ty;
            float childLeft = child.getLeft() + tx;
            float childTop = child.getTop() + ty;
            float childRight = child.getRight() + tx;
            float childBottom = child.getBottom() + ty;
            c.drawRect(left, top, right, childTop, paint);
            c.drawRect(left, childBottom, right, bottom, paint);
            c.drawRect(left, childTop, childLeft, childBottom, paint);
            c.drawRect(childRight, childTop, right, childBottom, paint);
        }
    }

    public static class DividerBuilder {
        private final Context context;
        private int size;
        private int spanCount = 1;
        private boolean includeEdge;
        private int color;

        public DividerBuilder(Context context) {
            this.context = context;
        }

        public DividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * The gap is a dimension resource, read here as pixels.
         */
        public DividerBuilder setSize(int dimenRes) {
            this.size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public DividerBuilder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public DividerBuilder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(size, spanCount, includeEdge, color);
        }
    }
}
