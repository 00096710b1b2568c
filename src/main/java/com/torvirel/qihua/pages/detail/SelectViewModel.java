/*
 * Presenter for the string picker: onBackClick forwards to the attached callback's onDone, and
 * does nothing when no view is attached.
 */
package com.torvirel.qihua.pages.detail;

import com.torvirel.qihua.pages.base.BasePresenter;

public class SelectViewModel extends BasePresenter<SelectViewModel.SelectCallback> {
    public static SelectViewModel create() {
        return new SelectViewModel();
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.onDone();
        }
    }

    interface SelectCallback extends PresenterView {
        void onDone();
    }

}
