/*
 * Lists one card for each user resource group. Every card gets its own UserResourceItemViewModel,
 * attached to the list listener, and holds a nested four-column grid of that group's images.
 * setResources appends groups and redraws the whole list.
 */
package com.torvirel.qihua.pages.userresource;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.databinding.CardResourceBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CardResourceAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and grows only through setResources.
     */
    private List<UserResource> resources;
    /**
     * This must be set before any holders are created, because createHolder attaches it to each
     * card's view model at that moment. Setting it later does not reach cards that already exist.
     */
    private UserResourceListViewModel.UserResourceListListener listener;
    public Context context;

    CardResourceAdapter(Context context) {
        this.context = context;
        this.resources = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    public CardResourceHolder createHolder(ViewGroup parent, int viewType) {
        CardResourceBinding cardResourceBinding = CardResourceBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        // Each holder owns one item view model, which setUserResource reuses on every rebind.
        cardResourceBinding.setViewModel(UserResourceItemViewModel.newInstance());
        cardResourceBinding.getViewModel().attachView(listener);
        return new CardResourceHolder(cardResourceBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardResourceHolder) holder, position);
    }

    public void bindHolder(CardResourceHolder holder, int position) {
        final UserResource resource = resources.get(position);
        // A null entry is skipped, so the holder keeps whatever it was last bound to.
        if (resource != null) {
            holder.binding.getViewModel().setUserResource(resource);
        }
    }

    public void setListener(UserResourceListViewModel.UserResourceListListener listener) {
        this.listener = listener;
    }

    void setResources(List<UserResource> resources) {
        // Appends rather than replaces, so passing the same list twice shows each group twice. A
        // null list only triggers a redraw.
        if(resources != null)
            this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class CardResourceHolder extends BaseViewHolder<CardResourceBinding> {

        CardResourceHolder(CardResourceBinding binding) {
            super(binding);
            // The inner grid has 4 columns and white dividers of divider_width, including along
            // the outer edges. Nested scrolling is off so that the outer list scrolls whole cards.
            binding.userResourceContent.setLayoutManager(new GridLayoutManager(context, 4));
            binding.userResourceContent.setItemAnimator(new DefaultItemAnimator());
            binding.userResourceContent.setHasFixedSize(true);
            DividerDecoration decoration = new DividerDecoration.DividerBuilder(context)
                    .setColor(Color.WHITE)
                    .setSize(R.dimen.divider_width)
                    .setIncludeEdge(true)
                    .setSpanCount(4)
                    .build();
            binding.userResourceContent.addItemDecoration(decoration);
            binding.userResourceContent.setNestedScrollingEnabled(false);
        }
    }
}
