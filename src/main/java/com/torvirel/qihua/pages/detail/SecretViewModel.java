/*
 * Presenter for the secret list: onBackClick forwards to the attached callback's onDone, and does
 * nothing when no view is attached.
 */
package com.torvirel.qihua.pages.detail;

import com.torvirel.qihua.pages.base.BasePresenter;

public class SecretViewModel extends BasePresenter<SecretViewModel.SecretCallback> {
    public static SecretViewModel create() {
        return new SecretViewModel();
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.onDone();
        }
    }

    interface SecretCallback extends PresenterView {
        void onDone();
    }

}
