package com.torvirel.qihua.pages.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.databinding.CardImageItemBinding;
import com.torvirel.qihua.databinding.LoadMoreBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.widget.FlipView;

import java.util.ArrayList;
import java.util.List;

class ImageGridAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Loaded images in display order. Adapter position p maps to index p - 1 in multi-select mode
     * and to p in single mode.
     */
    private List<MediaBean> media = new ArrayList<>();

    /**
     * Chosen beans. `contains` and `remove` match entries by `MediaBean.equals`, so a bean from a
     * new page counts as selected only if it equals the stored one.
     */
    private List<MediaBean> selected = new ArrayList<>();

    private ItemListener listener;

    /**
     * Upper limit checked when a box is ticked. With 0, no image can be ticked at all.
     */
    private int maxCount = 0;

    private boolean singleMode = false;

    /**
     * Decides whether the footer shows a spinner or the "no more" text when it is bound.
     * `setMedia` resets it.
     */
    private boolean noMore;

    /**
     * The caller's selection is copied into this adapter's own list, so `selectedMedia` must not
     * be null; `addAll` throws on null.
     */
    ImageGridAdapter(Context context, List<MediaBean> selectedMedia, int maxImages, boolean selectOne) {
        this.context = context;
        selected.addAll(selectedMedia);
        maxCount = maxImages;
        singleMode = selectOne;
        noMore = false;
    }

    @Override
    public int getItemCount() {
        // Single mode has the images plus a footer; multi mode adds the camera tile too. For
        // example, 10 images in multi mode give 12 rows: camera at 0, images at 1 to 10, footer at
        // 11.
        return singleMode ? media.size() + 1 : media.size() + 2;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            DraweeController controller = ((ImageHolder) holder).binding.imageGridItem.getController();
            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = DisplayUtils.getScreenHeight();

            // Thumbnails are decoded at a fifth of the screen in each direction. A 1080x1920
            // screen asks for 216x384.
            int reqWidth = screenWidth / 5;
            int reqHeight = screenHeight / 5;
            String reqUrl = "";
            if (singleMode) {
                //单选模式不显示选择框
                ((ImageHolder) holder).binding.imageGridSelect.setVisibility(View.GONE);
                reqUrl = media.get(position).getOriginalPath();
                ((ImageHolder) holder).bindMedia(media.get(position));
            } else {
                // Position 0 is the camera tile in this mode and never gets an `ImageHolder`. This
                // guard keeps `media.get` from being called with -1.
                if (position > 0) {
                    reqUrl = media.get(position - 1).getOriginalPath();
                    ((ImageHolder) holder).bindMedia(media.get(position - 1));
                }
            }

            DraweeController draweeController
                    = DisplayUtils.loadResizedImage("file:///" + reqUrl, reqWidth, reqHeight, controller);

            ((ImageHolder) holder).binding
                    .imageGridItem.setController(draweeController);
            ((ImageHolder) holder).binding.imageGridItem.getHierarchy()
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            ((ImageHolder) holder).binding.imageGridItem.setAspectRatio(1.f);


        } else if (holder instanceof CameraHolder) {
            //nothing
        } else {
            // The footer text depends on `noMore` at the moment the footer is bound.
            if (noMore) {
                ((LoadMoreHolder) holder).binding.loadingMoreProgressbar.setVisibility(View.GONE);
                ((LoadMoreHolder) holder).binding.loadingMoreMsg.setText(R.string.no_more);
            } else {
                ((LoadMoreHolder) holder).binding.loadingMoreProgressbar.setVisibility(View.VISIBLE);
                ((LoadMoreHolder) holder).binding.loadingMoreMsg.setText(R.string.loading);
            }
        }

    }

    void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the selection from URIs the preview returned. Only beans already in `media` can
     * match, and the new order follows `media` rather than `selectedUrls`. A full refresh then
     * re-ticks every visible box.
     */
    void selectPaths(List<String> selectedUrls) {
        selected.clear();
        for (MediaBean bean : media) {
            if (selectedUrls.contains("file:///" + bean.getOriginalPath())) {
                selected.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera only in multi mode, the last position is always the footer, and
        // the rest are images. In single mode with no images the count is 1, so position 0 is the
        // footer.
        return (position == 0 && !singleMode) ? ViewType.VIEW_TYPE_CAMERA.ordinal()
                : position + 1 == getItemCount() ?
                ViewType.VIEW_TYPE_FOOTER.ordinal() : ViewType.VIEW_TYPE_ITEM.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The camera tile reuses the image card layout; `CameraHolder` sets it up differently.
        if (viewType == ViewType.VIEW_TYPE_CAMERA.ordinal()) {

            CardImageItemBinding binding = CardImageItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);

            holder = new CameraHolder(binding);
        } else if (viewType == ViewType.VIEW_TYPE_ITEM.ordinal()) {

            CardImageItemBinding binding = CardImageItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);

            holder = new ImageHolder(binding);
        } else {
            LoadMoreBinding binding = LoadMoreBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false);
            holder = new LoadMoreHolder(binding);
        }

        return holder;
    }

    /**
     * This does not notify the adapter, so a footer already on screen keeps its spinner until it
     * is bound again.
     */
    public void markNoMore() {
        noMore = true;
    }

    /**
     * The ordinals serve as the integer view types, and they are compared only inside this class.
     */
    private enum ViewType {VIEW_TYPE_ITEM, VIEW_TYPE_FOOTER, VIEW_TYPE_CAMERA}


    private class CameraHolder extends BaseViewHolder<CardImageItemBinding> {
        CameraHolder(CardImageItemBinding binding) {
            super(binding);

            // The camera tile has no check box. It shows a drawable resource centred instead of
            // cropped.
            binding.imageGridSelect.setVisibility(View.GONE);
            binding.imageGridItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });

            binding.imageGridItem.setImageURI("res:///" + R.drawable.camera);
            binding.imageGridItem.getHierarchy()
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            binding.imageGridItem.setAspectRatio(1.f);

        }
    }

    private static class LoadMoreHolder extends BaseViewHolder<LoadMoreBinding> {
        LoadMoreHolder(LoadMoreBinding binding) {
            super(binding);
        }
    }

    private class ImageHolder extends BaseViewHolder<CardImageItemBinding> {

        private MediaBean media;

        ImageHolder(CardImageItemBinding binding) {
            super(binding);

            // Blocks only a tick that would go past the limit; unticking is always allowed. With
            // `maxCount` 9 and 9 selected, a new tick shows the limit toast and returns false.
            binding.imageGridSelect.setCanFlippingListener(new FlipView.CanFlipListener() {
                @Override
                public boolean canFlip(boolean newStatus) {
                    boolean can = selected.size() < maxCount;
                    if (!can && newStatus) {
                        ToastUtils.showToast(StringUtils.getFormattedString(R.string.max_image_select, maxCount));
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            binding.imageGridSelect.setOnFlippingListener(new FlipView.FlipListener() {
                @Override
                public void onFlip(FlipView view, boolean newStatus) {
                    // `listener` is used here without a null check, so `setListener` must be
                    // called before the user can tick a box. The size check repeats the cap in
                    // case `canFlip` was bypassed.
                    if (newStatus) {
                        if (selected.size() < maxCount) {
                            selected.add(media);
                            listener.onSelectionChanged(selected.size());

                        }
                    } else {
                        selected.remove(media);
                        listener.onSelectionChanged(selected.size());
                    }
                }
            });

            // Reports an index into `media` by taking off the camera offset, so the host can index
            // `getMediaUris` directly.
            binding.imageGridItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (singleMode) {
                            listener.onItemClick(v, getAdapterPosition());
                        } else {
                            listener.onItemClick(v, getAdapterPosition() - 1);
                        }
                    }
                }
            });

        }

        /**
         * Holders are recycled, so the box is cleared first. Without that, a recycled holder would
         * keep the previous image's tick.
         */
        void bindMedia(MediaBean media) {
            this.media = media;
            binding.imageGridSelect.setChecked(false);
            if (CollectionUtils.isNotEmpty(selected)
                    && selected.contains(media)) {
                binding.imageGridSelect.setChecked(true);
            }

        }
    }

    /**
     * Lists every loaded image in `media` order. Its indexes line up with the positions that
     * `onItemClick` reports.
     */
    ArrayList<String> getMediaUris() {
        ArrayList<String> imageUris = new ArrayList<>();
        for (MediaBean bean : media) {
            imageUris.add("file:///" + bean.getOriginalPath());
        }
        return imageUris;
    }

    /**
     * Replaces the contents for a fresh first page and clears the end-of-list flag, so paging can
     * start again.
     */
    void setMedia(List<MediaBean> media) {
        this.media.clear();
        this.media.addAll(media);
        noMore = false;
        notifyDataSetChanged();
    }

    /**
     * Adds a later page and leaves `noMore` unchanged.
     */
    void appendMedia(List<MediaBean> moreMedia) {
        this.media.addAll(moreMedia);
        notifyDataSetChanged();
    }

    /**
     * Takes an index into `media`, not an adapter position. Out-of-range values give an empty
     * string.
     */
    String getUri(int adapterPosition) {
        if (adapterPosition < media.size() && adapterPosition >= 0) {
            return "file:///" + media.get(adapterPosition).getOriginalPath();
        } else {
            return "";
        }
    }

    /**
     * The footer spans 4 columns, matching the 4-span grid the host builds, so it fills a whole
     * row; every other cell takes one span.
     */
    int getSpanSize(int position) {
        if (getItemViewType(position) == ViewType.VIEW_TYPE_FOOTER.ordinal()) {
            return 4;
        } else {
            return 1;
        }
    }

    ArrayList<String> getSelectedUris() {
        ArrayList<String> uris = new ArrayList<>();
        for (MediaBean bean : selected) {
            uris.add("file:///" + bean.getOriginalPath());
        }
        return uris;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it change the selection.
     */
    List<MediaBean> getSelectedMedia() {
        return selected;
    }

    interface ItemListener {
        void onCameraClick();

        void onSelectionChanged(int count);

        void onItemClick(View v, int position);
    }
}
