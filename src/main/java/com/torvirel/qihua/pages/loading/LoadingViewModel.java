/*
 * Sequences app startup. loadConfig fetches the system config, stores it on the application and
 * then calls loadUser with the saved user name. loadUser checks that user with the repository.
 * With no travel id, a valid user or none goes to onUserLoaded; with a travel id, a valid user
 * leads to loadTravel and openTravel. Paths that end without a valid user call onUserLoaded(null)
 * so the fragment shows login, and a config failure closes the screen. travelId and feedStartDate
 * must be set before loadConfig runs.
 */
package com.torvirel.qihua.pages.loading;

import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.CfgRepository;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.RetryWithDelay;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class LoadingViewModel extends BasePresenter<LoadingViewModel.LoadingNavigator> {

    /**
     * 0 means no travel to open; the value is set from the fragment's arguments.
     */
    private long travelId = 0;
    private long feedStartDate = 0;
    private int tick = 0;

    public static LoadingViewModel newInstance() {
        return new LoadingViewModel();
    }

    /**
     * feedStartDate is read when the travel arrives, so it uses the value current at that time.
     */
    public void loadTravel(long travelId) {
        TravelRepository.getInstance().getTravelById(travelId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Travel>() {
                    @Override
                    protected void onEvent(Travel result) {
                        if (isViewAttached()) {
                            view.openTravel(result, feedStartDate);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the default error handling runs first. Then the page router,
                        // when one exists, is finished instead of showing login.
                        super.onError(throwable);
                        if (AppApplication.getAppInstance().getPageRouter() != null) {
                            AppApplication.getAppInstance().getPageRouter().finish();
                        }
                    }
                });
    }

    /**
     * Each branch delays its emitted result by one second before its callbacks run.
     */
    private void loadUser(String userName) {
        if (StringUtils.isNotBlank(userName)) {
            if (travelId == 0) {
                UserRepository.getInstance()
                        .isLoginUser(userName)
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ResultSubscriber<User>() {
                            @Override
                            protected void onEvent(User result) {
                                // A user id of 0 is treated as no user. In this branch, that
                                // result goes to login.
                                if (result != null && result.getId() != 0) {
                                    // The user is stored on the application before the fragment is
                                    // told, so screens opened next can read it.
                                    AppApplication.getAppInstance().setUser(result);
                                    if (isViewAttached()) {
                                        view.onUserLoaded(result);
                                    }
                                } else if (isViewAttached()) {
                                    view.onUserLoaded(null);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Any error from the check is treated the same as having no
                                // logged-in user.
                                if (isViewAttached()) { //no user login
                                    view.onUserLoaded(null);
                                }
                            }
                        });
            } else {
                // With a travel id, a valid user goes on to loadTravel instead of onUserLoaded, so
                // the square tab is skipped. An invalid user still goes to login.
                UserRepository.getInstance()
                        .isLoginUser(userName)
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ResultSubscriber<User>() {
                            @Override
                            protected void onEvent(User result) {
                                if (result != null && result.getId() != 0) {
                                    AppApplication.getAppInstance().setUser(result);
                                    loadTravel(travelId);
                                } else {
                                    view.onUserLoaded(null);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (isViewAttached()) { //no user login
                                    view.onUserLoaded(null);
                                }
                            }
                        });
            }
        } else {
            // A blank name skips the repository. Emitting a dummy value after one second gives the
            // same pause as the other branches before reporting no user.
            Observable.just(1).delay(1000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Object>() {
                        @Override
                        public void onError(Throwable throwable) {
                            if (isViewAttached()) {
                                view.onUserLoaded(null);
                            }
                        }

                        @Override
                        protected void onEvent(Object o) {
                            if (isViewAttached()) { //no user login
                                view.onUserLoaded(null);
                            }
                        }
                    });
        }
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    public void setFeedStartDate(long feedStartDate) {
        this.feedStartDate = feedStartDate;
    }

    /**
     * Sizes the image to the device's full screen width and height.
     */
    public DraweeController getImageController() {
        return DisplayUtils.loadResizedImage("res:///2130903044", DisplayUtils.getScreenWidth(AppApplication.getInstance()), DisplayUtils.getScreenHeight(AppApplication.getInstance()), null);
    }

    /**
     * Package-private; LoadingFragment calls it on every start. The URL base comes from the
     * qihua.server system property when it is set, otherwise from the built-in host.
     */
    void loadConfig(String userName) {
        // Failures pass through RetryWithDelay with arguments 3 and 3000, which decides whether to
        // resubscribe. onError below runs only once it gives up.
        CfgRepository.getInstance()
                .getCfg(System.getProperty("qihua.server", "https://cdn.config-host.example") + "/config/app-config.json")
                .retryWhen(new RetryWithDelay(3, 3000))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<SysCfg>() {
                    @Override
                    protected void onEvent(SysCfg result) {
                        // The config is stored before loadUser so later screens can find it.
                        AppApplication.getAppInstance().setSysCfg(result);
                        loadUser(userName);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtils.showToast(R.string.load_failed);
                        if (isViewAttached()) {
                            // Without a config, startup cannot go on, so the activity is closed
                            // through onClose.
                            view.onClose();
                        }
                    }
                });
    }


    interface LoadingNavigator extends PresenterView {
        void onClose();

        void openTravel(Travel result, long feedStartDate);

        void onUserLoaded(User user);
    }
}
