/*
 * Presenter whose one action passes a back click on to its view, and only while a view is
 * attached.
 */
package com.torvirel.qihua.pages.feed;

import com.torvirel.qihua.pages.base.BasePresenter;

public class ActionPresenter extends BasePresenter<ActionPresenter.ActionView> {
    interface ActionView extends PresenterView {
        void onBack();
    }

    public static ActionPresenter create() {
        return new ActionPresenter();
    }

    public void onBackClick() {
        if (isViewAttached()) {
            view.onBack();
        }
    }
}
