/*
 * Creates a new public travel owned by the logged-in user, with the name typed into the field the
 * name watcher is attached to, and hands the result to NewTravelView. createNameWatcher must be
 * attached before createTravel is called for the typed name to be used, otherwise the default name
 * is used.
 */
package com.torvirel.qihua.pages.home;

import android.text.TextWatcher;

import com.google.gson.JsonObject;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.source.remote.Api.RetrofitGenerator;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;

import java.util.Date;

public class NewTravelPresenter extends BasePresenter<NewTravelPresenter.NewTravelView> {
    private String travelName;

    /**
     * Implemented by the dialog that creates a travel: loading, cancel, and showing the created
     * travel.
     */
    interface NewTravelView extends BasePresenter.PresenterView {
        void showLoading();

        void onCancel();

        void showTravel(Travel travel);
    }

    public TextWatcher createNameWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // Holds the latest text on every change, so createTravel always reads the current
                // field content.
                travelName = text;
            }
        };
    }

    /**
     * A blank or never-typed name is replaced by the default name before the login check. With no
     * logged-in user, only a toast is shown and no request is sent.
     */
    public void createTravel() {
        if (StringUtils.isBlank(travelName)) {
            travelName = AppApplication.getInstance().getString(R.string.travel_default_name);
        }
        if (this.requireUser() == null) {
            ToastUtils.showToast(R.string.user_login_not);
            return;
        }
        Travel travel = new Travel();
        travel.setName(travelName);
        travel.setVisibility(Visibility.PUBLIC);
        travel.setOwnerId(requireUser().getId());
        // The request body holds the serialized travel under "travel" and the current epoch
        // milliseconds under "startTime".
        JsonObject params = new JsonObject();
        params.add("travel", RetrofitGenerator.gson.toJsonTree(travel));
        params.addProperty("startTime", new Date().getTime());
        if (isViewAttached()) {
            view.showLoading();
        }
        TravelRepository.getInstance()
                .newTravel(params)
                .compose(RxSchedulers.<NewTravel>applySchedulers())
                .subscribe(new ResultSubscriber<NewTravel>() {
                    @Override
                    protected void onEvent(NewTravel newTravel) {
                        if (isViewAttached()) {
                            view.showTravel(newTravel.getTravel());
                        } else {
                            LogUtils.logError("has not set view handler!!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is logged and reported with a toast.
                        LogUtils.logError("new story error: " + e.toString());
                        ToastUtils.showToast(R.string.new_story_error_msg);
                    }
                });
    }


    public void onCancelClick() {
        if (isViewAttached()) {
            view.onCancel();
        }
    }
}
