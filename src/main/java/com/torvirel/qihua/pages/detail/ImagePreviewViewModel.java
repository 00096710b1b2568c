/*
 * Holds the preview's working state: the shared config, the current page position, observable
 * flags bound in the layout, and the positions whose downloads are in flight. Page changes and
 * selection flips from the fragment update the position and the config's selected list. Like flips
 * call the rate repository and roll back the liked flag on error. download saves the current image
 * to the gallery and records its file name so later popups show it as downloaded. confirm, delete
 * and save forward to the listener only while a view is attached.
 */
package com.torvirel.qihua.pages.detail;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.View;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.data.source.repository.RateRepository;
import com.torvirel.qihua.data.source.repository.ResourceRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.ImageFileUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.DownloadPopup;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Func1;

public class ImagePreviewViewModel
        extends BasePresenter<ImagePreviewViewModel.ImagePreviewListener> {

    ImagePreviewFragment.ImagePreviewConfig config;

    public ObservableInt deleteVisible;
    public ObservableInt selectVisible;
    public ObservableInt likeVisible;
    public ObservableBoolean selected;
    public ObservableBoolean liked;
    private int position;
    /**
     * Positions with a download in flight. It is created only in like mode and read by
     * getPopupType and download.
     */
    private Set<Integer> downloadingSet;

    private ImagePreviewViewModel(ImagePreviewFragment.ImagePreviewConfig config) {

        this.config = config;
        this.deleteVisible = new ObservableInt(config.canDelete() ?
                View.VISIBLE : View.GONE);
        this.selectVisible = new ObservableInt(config.canSelect() ?
                View.VISIBLE : View.GONE);
        // The like control starts hidden, and nothing in this class changes it.
        this.likeVisible = new ObservableInt(View.GONE);
        // The initial liked state comes from whether a rate id exists, not from the config's liked
        // flag.
        this.liked = new ObservableBoolean(config.getRateId() != 0);
        this.position = config.getPosition();

        // selected is created only when selection is enabled, checked by comparing the current
        // full URL with the selected list. Otherwise it stays null, and onPageChanged touches it
        // only when selection is enabled.
        if (config.canSelect()
                && !config.getSelectedUrls().contains(config.getCurrentUrl())) {

            this.selected = new ObservableBoolean(false);
        } else if (config.canSelect()) {

            this.selected = new ObservableBoolean(true);
        }

        if (config.isLikeEnabled()) {

            if (config.isLikeEnabled()) {

                this.downloadingSet = new HashSet<>();
            }

            // In like mode the selected list is replaced asynchronously with the names of pictures
            // already saved. Until that arrives, the original list is used.
            ImageFileUtils.loadPictureNames()
                    .compose(RxSchedulers.<List<String>>applySchedulers())
                    .subscribe(new ResultSubscriber<List<String>>() {
                        @Override
                        protected void onEvent(List<String> urls) {

                            ImagePreviewViewModel.this.config.setSelectedUrls(urls);
                        }
                    });
        }
    }

    public static ImagePreviewViewModel create(ImagePreviewFragment.ImagePreviewConfig config) {

        return new ImagePreviewViewModel(config);
    }

    void onPageChanged(int position, String url) {

        this.position = position;

        if (isSelectEnabled()) {

            // The check mark is restored from the list on every page. notifyChange then refreshes
            // all bound properties, including the count text.
            if (getSelectedUrls().contains(url)) {

                this.selected.set(true);
            } else {
                this.selected.set(false);
            }
        }

        notifyChange();
    }

    void addSelected(String url) {

        this.config.getSelectedUrls().add(url);
        notifyPropertyChanged(BR.selectedUrls);
    }

    void setLiked(boolean liked) {

        // Liking needs a nonzero event id. Every other call, meaning unliking or liking with event
        // id 0, reaches the else branch and deletes a rate if one exists.
        if (liked && this.config.getEventId() != 0) {

            Rate rate = new Rate();
            rate.setEventId(this.config.getEventId());
            rate.setUserId(requireUser().getId());
            rate.setType(Rate.Type.THUMB_UP);
            RateRepository.getInstance().addRate(rate)
                    .compose(RxSchedulers.<Rate>applySchedulers())
                    .subscribe(new ResultSubscriber<Rate>() {
                        @Override
                        protected void onEvent(Rate rate) {

                            config.setRateId(rate.getId());
                            config.setShowCount(true);
                            rate.setUser(requireUser());
                            config.setRate(rate);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            // A failed request reverts the check to its state before the flip.
                            ImagePreviewViewModel.this.liked.set(false);
                            notifyChange();
                        }
                    });
        } else if (config.getRateId() != 0) {

            RateRepository.getInstance().delRate(config.getRateId())
                    .compose(RxSchedulers.<Rate>applySchedulers())
                    .subscribe(new ResultSubscriber<Rate>() {
                        @Override
                        protected void onEvent(Rate rate) {

                            config.setRateId(rate.getId());
                            config.setShowText(true);
                            rate.setUser(requireUser());
                            config.setRate(rate);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            ImagePreviewViewModel.this.liked.set(true);
                            notifyChange();
                        }
                    });
        }
    }

    void removeSelected(String url) {

        this.config.getSelectedUrls().remove(url);
        notifyPropertyChanged(BR.selectedUrls);
    }

    boolean canSelect(boolean check) {

        // Example: with maxSelect 3 and three items selected, checking toasts and returns false
        // while unchecking returns true.
        if (this.config.getSelectedUrls().size() < this.config.getMaxSelect() || !check) {

            return true;
        }

        ToastUtils.showToast(StringUtils.getFormattedString(R.string.max_image_select,
                this.config.getMaxSelect()));

        return false;
    }

    void removeUrl(String url) {

        // Removes the first equal string and refreshes the "n/m" count text.
        this.config.getImageUrls().remove(url);
        notifyPropertyChanged(BR.countText);
    }

    public DownloadPopup.DownloadState getPopupType() {

        // Downloaded wins over downloading, which wins over download. In like mode, downloadingSet
        // exists when this runs.
        return this.config.isSelected(this.position) ? DownloadPopup.DownloadState.POPUP_TYPE_DOWNLOADED :
                this.downloadingSet.contains(this.position) ?
                        DownloadPopup.DownloadState.POPUP_TYPE_DOWNLOADING
                        : DownloadPopup.DownloadState.POPUP_TYPE_DOWNLOAD;
    }

    public void confirm() {

        if (isViewAttached()) {
            view.onConfirm();
        }
    }

    int getPosition() {
        return this.position;
    }

    public String getCountText() {

        // Position is zero-based but shown one-based, so position 0 of 5 images is formatted with
        // 1 and 5.
        return StringUtils.getFormattedString(R.string.preview_image_count_prompt,
                this.position + 1, this.config.getImageUrls().size());
    }

    public void delete() {
        if (isViewAttached()) {
            view.onDelete();
        }
    }

    public void save() {
        if (isViewAttached()) {
            view.onSave();
        }
    }

    public void download() {

        // Returns early when position is out of range, for example after a deletion, or when the
        // URL is blank.
        if (position >= this.config.getImageUrls().size()) {
            return;
        }

        String url = this.config.getImageUrls().get(this.position);

        if (StringUtils.isBlank(url)) {
            return;
        }

        // The image suffix is stripped so the full image is fetched. index is captured so the
        // callbacks clear the right entry even after the user pages away.
        final String imageUrl = UrlUtils.stripImageSuffix(url);
        final int index = this.position;
        this.downloadingSet.add(this.position);
        ResourceRepository.getInstance().downloadImage(imageUrl)
                .map(new Func1<InputStream, Boolean>() {
                    @Override
                    public Boolean call(InputStream inputStream) {

                        // A null stream maps to false, which shows the failure toast.
                        return inputStream != null ? ImageFileUtils.saveImageToGallery(
                                inputStream,
                                ImageFileUtils.getFileNameWithoutExtension(imageUrl))
                                : false;

                    }
                }).compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean success) {

                        if (success) {

                            ToastUtils.showToast(R.string.download_success);
                            // Recording the file name makes isSelected true for this position, so
                            // the next long press shows DOWNLOADED.
                            config.getSelectedUrls().add(
                                    ImageFileUtils.getFileNameWithoutExtension(imageUrl));
                        } else {
                            ToastUtils.showToast(R.string.download_failed);
                        }

                        downloadingSet.remove(index);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        downloadingSet.remove(index);
                    }
                });

        // Runs right after subscribing, before the download result, so bindings see the position
        // as downloading.
        notifyChange();
    }

    public String getTitle() {

        return this.config.getTitle();
    }

    List<String> getSelectedUrls() {

        return this.config.getSelectedUrls();
    }

    boolean isSelectEnabled() {

        return this.config.canSelect();
    }

    boolean isLikeEnabled() {

        return this.config.isLikeEnabled();
    }

    boolean isDeleteEnabled() {

        return this.config.canDelete();
    }

    boolean isTextShown() {

        // Text visibility is tied to the config's liked flag.
        return this.config.isLiked();
    }

    List<String> getUrls() {

        return this.config.getImageUrls();
    }

    int getStartPosition() {

        return this.config.getPosition();
    }

    /**
     * Implemented by the fragment. confirm, delete and save call these methods while a view is
     * attached.
     */
    interface ImagePreviewListener extends BasePresenter.PresenterView {

        void onConfirm();

        void onDelete();

        void onSave();
    }
}
