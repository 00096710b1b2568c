package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvirel.qihua.R;

/**
 * Leaves a gap above the first row of the feed (the pull-to-refresh header), so the list starts
 * a little below its top edge. QRecyclerView reads the gap through getTopOffset to tell whether
 * the list is scrolled to the top.
 */
public class FeedSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int topOffset;

    public FeedSpacingDecoration(Context context) {
        topOffset = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    public int getTopOffset() {
        return topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? topOffset : 0, 0, 0);
    }
}
