/*
 * Holds the web screen's title and share state for data binding, and forwards back and share
 * clicks to the attached ShareCallback, doing nothing when no view is attached.
 */
package com.torvirel.qihua.pages.detail;

import android.databinding.ObservableInt;
import android.view.View;

import com.torvirel.qihua.pages.base.BasePresenter;

public class WebViewModel extends BasePresenter<WebViewModel.ShareCallback> {

    private boolean shareEnabled;
    /**
     * Starts empty; setTitle may replace it with null.
     */
    private String title = "";
    /**
     * Starts INVISIBLE and becomes VISIBLE only through setShareEnabled(true); passing false never
     * hides it again.
     */
    public ObservableInt shareVisibility = new ObservableInt(View.INVISIBLE);

    private WebViewModel() {
    }

    public static WebViewModel create() {
        return new WebViewModel();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        if (this.shareEnabled) {
            shareVisibility.set(View.VISIBLE);
            // Forces a change notification even if the value was already VISIBLE.
            shareVisibility.notifyChange();
        }
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.onBack();
        }
    }

    public void onShareClick() {
        if (isViewAttached()) {
            view.onShare();
        }
    }

    public String getTitle() {
        return title;
    }

    interface ShareCallback extends PresenterView {
        void onBack();

        void onShare();
    }

}
