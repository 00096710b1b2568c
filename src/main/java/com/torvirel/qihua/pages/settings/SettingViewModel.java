/*
 * Backs the settings screen with the cache size and its visibility, the notification preference,
 * and profile, feedback and logout actions routed to the attached SettingNavigator. The
 * constructor starts an asynchronous cache-size read and pushes each result to bindings through
 * notifyPropertyChanged(BR.cacheSize); clearCache resets the value the same way. The notification
 * switch is stored in the "QI_HUA_PREFS" preferences: it is read once at construction and written
 * by the listener from createNotificationListener. Navigation requests are dropped while no view
 * is attached.
 */
package com.torvirel.qihua.pages.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.utils.CacheManager;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

/**
 * 设置的viewModel
 */

public class SettingViewModel extends BasePresenter<SettingViewModel.SettingNavigator> {


    /**
     * Set to VISIBLE from KitKat on and GONE below it; the cache row is only measured in the
     * visible case.
     */
    public ObservableInt cacheVisibility;
    public ObservableBoolean notificationEnabled;

    /**
     * Shown until the asynchronous size arrives and again after a successful clear.
     */
    private String cacheSize = "0MB";

    private SettingViewModel() {
        // Below KitKat the size is never queried, so cacheSize keeps its initial "0MB".
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            cacheVisibility = new ObservableInt(View.VISIBLE);
            CacheManager.getCacheSize()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<String>() {
                        @Override
                        protected void onEvent(String size) {
                            cacheSize = size;
                            notifyPropertyChanged(BR.cacheSize);
                        }
                    });
        } else {
            cacheVisibility = new ObservableInt(View.GONE);
        }

        SharedPreferences prefs = AppApplication.getInstance().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE);
        // Defaults to true when the preference has never been written.
        boolean enabled = prefs.getBoolean("PREFS_NOTIFICATION", true);
        notificationEnabled = new ObservableBoolean(enabled);
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static SettingViewModel create() {
        return new SettingViewModel();
    }


    public void navigateToProfile() {
        if (isViewAttached()) {
            view.onProfileClick();
        }
    }

    /**
     * Runs the clear through RxSchedulers. Only a true result shows the toast and resets the size
     * to "0MB"; a false result leaves the displayed size unchanged.
     */
    public void clearCache() {
        CacheManager.clearCache()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean cleared) {
                        if (cleared) {
                            ToastUtils.showToast(R.string.setting_clear_cache_success);
                            cacheSize = "0MB";
                            notifyPropertyChanged(BR.cacheSize);
                        }
                    }
                });
    }

    public String getCacheSize() {
        return cacheSize;
    }


    public void openFeedback() {
        if (isViewAttached()) {
            view.onFeedbackClick();
        }
    }

    /**
     * The view must be attached at click time for the logout to start. After the repository emits,
     * a running trace is stopped and the view is told logout succeeded. Both steps happen only
     * when a page router exists, and the emitted boolean is not checked.
     */
    public void onLogoutClick() {
        if (isViewAttached()) {
            UserRepository.getInstance().logout()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Boolean>() {
                        @Override
                        protected void onEvent(Boolean clear) {
                            if (AppApplication.getAppInstance().getPageRouter() != null) {

                                if (AppApplication.getAppInstance().getPageRouter().isTraceRunning()) {
                                    AppApplication.getAppInstance().getPageRouter().stopTrace();
                                }
                                view.onLogoutSuccess();
                            }
                        }
                    });
        }

    }

    /**
     * Each toggle writes the new state with apply, which commits to memory at once and to disk in
     * the background. The notificationEnabled observable is not changed by this listener.
     */
    public CompoundButton.OnCheckedChangeListener createNotificationListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                AppApplication.getInstance().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("PREFS_NOTIFICATION", check)
                        .apply();
            }
        };
    }


    interface SettingNavigator extends BasePresenter.PresenterView {
        void onProfileClick();


        void onLogoutSuccess();


        void onFeedbackClick();
    }



}
