/*
 * Backs the image-picking screen's data binding. It holds the "selected of max" prompt state,
 * passes cancel and complete to the attached navigator, and runs the paged image query. The
 * fragment pushes each new selection count through `setSelectedCount`, which notifies the binding
 * so the prompt text is read again.
 */
package com.torvirel.qihua.pages.detail;

import android.databinding.ObservableInt;
import android.view.View;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.MediaQuery;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;

import java.util.List;

public class ImageSelectViewModel extends BasePresenter<ImageSelectViewModel.ImageSelectNavigator> {

    private int selectedCount = 0;

    private int maxCount = 0;

    private boolean singleSelect = false;

    public ObservableInt promptVisibility;

    interface ImageSelectNavigator extends BasePresenter.PresenterView {
        void onCancel();

        void onComplete();
    }

    private ImageSelectViewModel(int selectedCount, int maxCount, boolean singleSelect) {
        this.selectedCount = selectedCount;
        this.maxCount = maxCount;
        // The prompt shows only when a positive limit was given.
        if (this.maxCount > 0) {
            promptVisibility = new ObservableInt(View.VISIBLE);
        } else {
            promptVisibility = new ObservableInt(View.INVISIBLE);
        }
        this.singleSelect = singleSelect;
    }

    public static ImageSelectViewModel create(int selectedCount, int maxCount,
                                              boolean singleSelect) {
        return new ImageSelectViewModel(selectedCount, maxCount, singleSelect);
    }

    void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        notifyPropertyChanged(BR.imageCountPrompt);
    }

    void loadMedia(int page, ResultSubscriber<List<MediaBean>> subscriber) {
        // Asks for pages of 48 images and passes the results to the fragment's subscriber.
        MediaQuery.queryImages(AppApplication.getInstance(),
                String.valueOf(Integer.MIN_VALUE), page, 48, subscriber);
    }

    public String getCountPrompt() {
        // For example, 3 selected with a limit of 9 formats the prompt string with 3 and 9. With
        // no limit the text is empty.
        if (maxCount > 0) {
            return StringUtils.getFormattedString(R.string.travel_select_image_count_prompt,
                    selectedCount, maxCount);
        }
        return "";
    }

    public void cancel() {
        // Without an attached view, cancel and complete do nothing.
        if (isViewAttached()) {
            view.onCancel();
        }
    }


    public void complete() {
        if (isViewAttached()) {
            view.onComplete();
        }
    }

}
