/*
 * Forwards the back click to the attached QrCodeView, which QrCodeFragment implements by popping
 * its back stack.
 */
package com.torvirel.qihua.pages.home;

import com.torvirel.qihua.pages.base.BasePresenter;

public class QrCodeViewModel extends BasePresenter<QrCodeViewModel.QrCodeView> {

    private QrCodeViewModel() {

    }

    public static QrCodeViewModel newInstance() {
        return new QrCodeViewModel();
    }

    public void onBackClick() {
        // A click arriving with no attached view is ignored.
        if (!isViewAttached()) {
            return;
        }
        view.onBack();
    }

    interface QrCodeView extends BasePresenter.PresenterView {
        void onBack();
    }
}
