/*
 * Wraps an inner adapter and adds one header row at position 0 and one footer row after the last
 * inner item, so every inner position appears one higher on screen. Change notifications from the
 * inner adapter are re-sent with the same shift, so the RecyclerView sees one consistent list. The
 * header and footer use the reserved view types Integer.MIN_VALUE and Integer.MAX_VALUE, and the
 * adapter gives them full width in grid and staggered grid layouts. All other types, holders and
 * bindings come from the inner adapter.
 */
package com.torvirel.qihua.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final View headerView;
    private final View footerView;
    /**
     * Set only in onAttachedToRecyclerView when the parent is a QRecyclerView; otherwise it stays
     * null.
     */
    private QRecyclerView recyclerView;

    public HeaderFooterAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, View headerView, View footerView) {
        this.innerAdapter = adapter;
        this.headerView = headerView;
        this.footerView = footerView;

        // Registered in the constructor, so every inner change is forwarded with positions shifted
        // by one. For example, inserting 3 inner items at 0 becomes notifyItemRangeInserted(1, 3).
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full refresh has no positions, so it is passed on unchanged.
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // shift by one to account for the header
                HeaderFooterAdapter.this.notifyItemRangeChanged((positionStart + 1), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                HeaderFooterAdapter.this.notifyItemRangeChanged((positionStart + 1), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeInserted((positionStart + 1), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeRemoved((positionStart + 1), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Both ends are shifted by one, so an inner move from 2 to 5 is reported as 3 to
                // 6.
                HeaderFooterAdapter.this.notifyItemMoved((fromPosition + 1), (toPosition + 1));
            }
        });
    }

    /**
     * Only the header and footer types count as fixed. An inner view type equal to either value
     * would be treated as a header or footer here.
     */
    private boolean isFixedType(int viewType) {
        return viewType == Integer.MIN_VALUE || viewType == Integer.MAX_VALUE;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are always counted, even for an empty inner adapter. In that case the
        // count is 2, with the header at 0 and the footer at 1.
        return innerAdapter.getItemCount() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are never bound. With 3 inner items, positions 1 to 3 bind
        // inner positions 0 to 2, and positions 0 and 4 are skipped.
        if (position > 0 && position < innerAdapter.getItemCount() + 1) {
            innerAdapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView instanceof QRecyclerView) {
            this.recyclerView = (QRecyclerView) recyclerView;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is captured before being replaced. Header and footer get
            // gridLayoutManager.getSpanCount() spans; other positions go to the old lookup as position - 1,
            // or get 1 if there was none.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The adapter is read from the RecyclerView when each span is requested and
                    // cast to HeaderFooterAdapter, so this lookup expects that adapter to still be
                    // set.
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                    return isFixedType(adapter.getItemViewType(position)) ?
                            gridLayoutManager.getSpanCount() : (spanSizeLookup != null ? spanSizeLookup.getSpanSize(position - 1) : 1);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 inner items, position 0 maps to MIN_VALUE, positions 1 to 3 use inner types, and
        // position 4 maps to MAX_VALUE. Any other position throws.
        if (position == 0) {
            return Integer.MIN_VALUE;
        } else if (position > 0 && position < innerAdapter.getItemCount() + 1) {
            return innerAdapter.getItemViewType(position - 1);
        } else if (position == innerAdapter.getItemCount() + 1) {
            return Integer.MAX_VALUE;
        } else {
            throw new IllegalArgumentException("Wrong type! Position = " + position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer holders wrap the same View instances given to the constructor.
        if (viewType == Integer.MIN_VALUE) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == Integer.MAX_VALUE) {
            return new FooterViewHolder(footerView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only header and footer holders whose params are StaggeredGridLayoutManager.LayoutParams are
        // changed; all others are left untouched.
        if (isFixedType(holder.getItemViewType())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Plain holders that mark the header and footer rows.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
