package com.torvirel.qihua.pages.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;

    enum ViewType {
        VIEW_TYPE_IMAGE,
        VIEW_TYPE_ADD
    }

    private List<MediaBean> media;
    private Context context;

    ImageGridAdapter(Context context) {
        this.context = context;
        this.media = new ArrayList<>();
    }
    private boolean canAddImage() {
        // The grid holds at most nine media: 3 items give a count of 4 with the add cell at
        // position 3, while 9 items give a count of 9 and no add cell.
        return this.media.size() < 9;
    }

    @Override
    public int getItemCount() {
        return canAddImage() ? (media.size() + 1) : media.size();
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        return new ImageViewHolder(image);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        holder.image.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // This is the same test as getItemViewType, so the binding and the view type always agree
        // on which cell is the add cell.
        if (position == getItemCount() - 1 && canAddImage()) {
            // last cell shows the "add image" drawable
            holder.image.setImageURI("res:///2130837643");
            holder.image.setAspectRatio(1f);
        } else {
            com.facebook.drawee.interfaces.DraweeController controller = DisplayUtils.loadSquareImage("file:///" + media.get(position).getOriginalPath(), 2, holder.image.getController());
            holder.image.setController(controller);
            holder.image.setAspectRatio(1f);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    void setMedia(List<MediaBean> media) {
        // Copies the caller's items into the adapter's own list rather than keeping the caller's
        // list, then redraws the whole grid.
        this.media.clear();
        this.media.addAll(media);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return canAddImage() && position == getItemCount() - 1 ? ViewType.VIEW_TYPE_ADD.ordinal() : ViewType.VIEW_TYPE_IMAGE.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    ArrayList<MediaBean> getMedia() {
        // The cast holds because the field is only ever the ArrayList made in the constructor.
        // This returns the live list, so changes made through it skip any adapter notification.
        return (ArrayList<MediaBean>) media;
    }

    void retainMediaByPaths(List<String> paths) {
        // An empty path list removes every item.
        if (CollectionUtils.isEmpty(paths)) {
            media.clear();
        } else {
            List<MediaBean> retainedMedia = new ArrayList<>();
            for (MediaBean m : media) {
                // Keeps an item only if its prefixed path is still in the list, so paths from
                // getPaths survive the round trip through the preview screen.
                if (paths.contains("file:///" + m.getOriginalPath())) {
                    retainedMedia.add(m);
                }
            }
            media.clear();
            media.addAll(retainedMedia);
        }
        notifyDataSetChanged();
    }

    ArrayList<String> getPaths() {
        List<String> images = new ArrayList<>();
        for (MediaBean m : media) {
            images.add("file:///" + m.getOriginalPath());
        }
        // The caller gets a fresh list each time, detached from the adapter.
        return new ArrayList<>(images);
    }
}
