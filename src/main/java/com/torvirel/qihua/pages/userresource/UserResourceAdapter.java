/*
 * Shows one resource group's images as thumbnails, cut off at a limit until expanded. Binding
 * loads a resized thumbnail for each item and forwards clicks to a listener. getResourcePosition
 * and getImageUrls give the click handler an index and the preview URLs for every resource, not
 * only the visible ones.
 */
package com.torvirel.qihua.pages.userresource;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.databinding.CardUserResourceBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class UserResourceAdapter extends RecyclerView.Adapter {
    private List<Resource> resources;
    private boolean expanded;
    /**
     * The largest number of items shown while collapsed.
     */
    private int limit;
    private OnResourceClickListener clickListener;

    UserResourceAdapter(int limit) {
        resources = new ArrayList<>();
        expanded = false;
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        // For example, with a limit of 12, 20 resources show 12 items collapsed and 20 expanded,
        // while 8 resources show 8 either way.
        if(resources.size() > limit && !expanded)
            return limit;
        else
            return resources.size();
    }

    int getResourcePosition(Resource resource) {
        // Matches with equals. Returns -1 when the resource is absent, and the first index when it
        // appears more than once.
        return resources.indexOf(resource);
    }

    public UserResourceHolder createHolder(ViewGroup parent, int viewType) {
        CardUserResourceBinding cardUserResourceBinding = CardUserResourceBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new UserResourceHolder(cardUserResourceBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserResourceHolder) holder, position);
    }

    public void bindHolder(UserResourceHolder holder, int position) {
        final Resource resource = resources.get(position);

        // thumbnails are decoded at a fifth of the screen size
        int width = DisplayUtils.getScreenWidth() / 5;
        // For example, a 1080 by 1920 screen decodes each thumbnail at 216 by 384.
        int height = DisplayUtils.getScreenHeight() / 5;
        // Passes in the view's current controller so it can be reused for the new image.
        holder.binding.userResourceItem.setController(DisplayUtils.loadResizedImage(resource.getUri(),
                UrlUtils.ImageStyle.IMG_256X144, width, height, holder.binding.userResourceItem.getController()));

        holder.binding.userResourceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are dropped.
                if (clickListener != null)
                    clickListener.onResourceClick(resource);
            }
        });
    }

    void setOnResourceClickListener(OnResourceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addResources(List<Resource> resources) {
        // Does not notify the RecyclerView, so items added after the adapter is shown appear only
        // after a later notify, such as the one in setExpanded.
        if(resources != null)
            this.resources.addAll(resources);
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Redraws every item because getItemCount depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    ArrayList<String> getImageUrls() {
        ArrayList<String> ids = new ArrayList<>();
        for(Resource resource : resources) {
            // Builds IMG_1024X580 CDN URLs in the same order as the resources, so an index from
            // getResourcePosition points at the matching URL.
            String url = UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_1024X580, resource.getUri());
            ids.add(url);
        }
        return ids;
    }

    boolean isExpanded() {
        return expanded;
    }

    class UserResourceHolder extends BaseViewHolder<CardUserResourceBinding> {

        UserResourceHolder(CardUserResourceBinding binding) {
            super(binding);
        }
    }

    interface OnResourceClickListener {
        void onResourceClick(Resource resource);
    }
}
