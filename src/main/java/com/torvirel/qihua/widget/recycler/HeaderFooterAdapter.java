package com.torvirel.qihua.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps innerAdapter with one header at position 0 and one footer at the end. Both are always
 * counted, so an empty inner adapter still gives 2 items.
 */
class HeaderFooterAdapter extends RecyclerView.a_2<RecyclerView.w> {

    private final RecyclerView.a_2<RecyclerView.w> innerAdapter;
    private final View headerView;
    private final View footerView;
    private QRecyclerView recyclerView;

    public HeaderFooterAdapter(RecyclerView.a_2<RecyclerView.w> adapter, View headerView, View footerView) {
        this.innerAdapter = adapter;
        this.headerView = headerView;
        this.footerView = footerView;

        // Inner item p sits at wrapper position p + 1, so inner positions are shifted by one
        // before being passed on.
        innerAdapter.a(new RecyclerView.c_2() {
            @Override
            public void a() {
                HeaderFooterAdapter.this.e();
            }

            @Override
            public void a(int positionStart, int itemCount) {
                // shift by one to account for the header
                HeaderFooterAdapter.this.a((positionStart + 1), itemCount);
            }

            @Override
            public void a(int positionStart, int itemCount, Object payload) {
                HeaderFooterAdapter.this.a((positionStart + 1), itemCount, payload);
            }
        });
    }

    /**
     * These view types are reserved; inner view types must not use them, or inner items would get
     * header or footer holders.
     */
    private boolean isFixedType(int viewType) {
        return viewType == Integer.MIN_VALUE || viewType == Integer.MAX_VALUE;
    }

    @Override
    public int a() {
        return innerAdapter.a() + 2;
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        // Header and footer views are fixed and are never bound.
        if (position > 0 && position < innerAdapter.a() + 1) {
            innerAdapter.a(holder, position - 1);
        }
    }

    @Override
    public void a(final RecyclerView recyclerView) {
        if (recyclerView instanceof QRecyclerView) {
            this.recyclerView = (QRecyclerView) recyclerView;
        }
        RecyclerView.h layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is captured before being replaced. Header and footer get
            // gridLayoutManager.c() spans; other positions go to the old lookup as position - 1,
            // or get 1 if there was none.
            final GridLayoutManager.c_2 spanSizeLookup = gridLayoutManager.b();
            gridLayoutManager.a(new GridLayoutManager.c_2() {
                @Override
                public int a(int position) {
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    return isFixedType(adapter.b(position)) ?
                            gridLayoutManager.c() : (spanSizeLookup != null ? spanSizeLookup.a(position - 1) : 1);
                }
            });
        }
    }

    @Override
    public int b(int position) {
        if (position == 0) {
            return Integer.MIN_VALUE;
        } else if (position > 0 && position < innerAdapter.a() + 1) {
            return innerAdapter.b(position - 1);
        } else if (position == innerAdapter.a() + 1) {
            return Integer.MAX_VALUE;
        } else {
            throw new IllegalArgumentException("Wrong type! Position = " + position);
        }
    }

    @Override
    public RecyclerView.w b(ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == Integer.MAX_VALUE) {
            return new FooterViewHolder(footerView);
        }
        return innerAdapter.b(parent, viewType);
    }

    @Override
    public void c(RecyclerView.w holder) {
        super.c(holder);
        // Only header and footer holders whose params are StaggeredGridLayoutManager.b_2 are
        // changed; all others are left untouched.
        if (isFixedType(b(holder.e()))) {
            ViewGroup.LayoutParams lp = holder.a.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.b_2) {
                ((StaggeredGridLayoutManager.b_2) lp).a(true);
            }
        }
    }

    private static class HeaderViewHolder extends RecyclerView.w {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterViewHolder extends RecyclerView.w {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
