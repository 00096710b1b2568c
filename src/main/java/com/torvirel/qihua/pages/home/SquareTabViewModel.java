/*
 * Tracks whether the user has an active (ON) travel and drives SquareTabFragment through its
 * callback. loadActiveTravels sets the hasLoaded and hasActiveTravel flags and offers the newest
 * active travel for auto-opening. joinTravel and onNewTravelRequested then consult those flags.
 * Menu and new-travel clicks are forwarded to the view only while it is attached.
 */
package com.torvirel.qihua.pages.home;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.Date;
import java.util.List;

public class SquareTabViewModel extends BasePresenter<SquareTabFragment.SquareTabCallback> {
    /**
     * False until loadActiveTravels has returned a result at least once. joinTravel refuses to run
     * before then.
     */
    private boolean hasLoaded = false;
    private boolean hasActiveTravel = false;

    public static SquareTabViewModel newInstance() {
        return new SquareTabViewModel();
    }

    void joinTravel(long travelId) {
        // Joining is refused with a toast while another travel is active or before the state is
        // known.
        if (hasActiveTravel || !hasLoaded) {
            ToastUtils.showToast(R.string.new_travel_error_msg);
            return;
        }
        // The current time in milliseconds is sent along with the travel id.
        TravelRepository.getInstance().joinTravel(travelId, new Date().getTime())
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResultSubscriber<NewTravel>() {
            @Override
            protected void onEvent(NewTravel data) {
                onResult(data);
            }

            protected void onResult(NewTravel result) {
                if (isViewAttached()) {
                    view.openTravel(result.getTravel());
                }
            }
        });
    }

    public void loadActiveTravels() {
        TravelRepository.getInstance().getTravelsByState(Session.State.ON)
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResultSubscriber<List<HomeTravel>>() {
            @Override
            protected void onEvent(List<HomeTravel> data) {
                onResult(data);
            }

            protected void onResult(List<HomeTravel> result) {
                HomeTravel autoJump = null;
                hasLoaded = true;
                if (CollectionUtils.isNotEmpty(result)) {
                    hasActiveTravel = true;
                    // The last element of the list is the one offered for auto-jump.
                    autoJump = result.get(result.size() - 1);
                } else {
                    hasActiveTravel = false;
                    // With no active travel, the page router's tracing is stopped.
                    AppApplication.getAppInstance().getPageRouter().stopTrace();
                }
                if (isViewAttached()) {
                    if (autoJump != null) view.onHomeTravelLoaded(autoJump);
                }
            }
        });
    }

    public void onNewTravelRequested() {
        if (isViewAttached()) {
            // With an active travel, the user is told one is in progress instead of getting the
            // new-travel dialog.
            if (hasActiveTravel) view.onTravelInProgress();
            else view.onNewTravelClick();
        }
    }

    public void onMenuClick() {
        if (isViewAttached()) view.openDrawer();
    }
}
