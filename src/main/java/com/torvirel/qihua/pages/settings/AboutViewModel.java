/*
 * Backs the about screen. It forwards back and terms clicks to the attached listener and builds a
 * version label from the app name and the installed package's version name.
 */
package com.torvirel.qihua.pages.settings;

import android.content.pm.PackageManager;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;

public class AboutViewModel extends BasePresenter<AboutViewModel.AboutListener> {
    private static final String TAG = LogUtils.getTag(AboutViewModel.class);

    public static AboutViewModel newInstance() {
        return new AboutViewModel();
    }

    /**
     * Does nothing when no listener is attached, so a click that arrives after detach is dropped.
     */
    public void onBackClick() {
        if (isViewAttached())
            view.onBack();
    }

    /**
     * Looks up versionName for this app's own package. If the lookup fails, the error is logged
     * and the label ends in a bare "V". For example, a version name of 1.2 gives the app name
     * followed directly by "V1.2", with no space between them.
     */
    public String getVersionText() {
        String versionName = "";
        try {
            versionName = AppApplication.getInstance().getPackageManager()
                    .getPackageInfo(AppApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(TAG, e.toString());
        }
        return DisplayUtils.getString(R.string.app_name) + "V" + versionName;
    }

    public void onTermsClick() {
        if (isViewAttached())
            view.onTerms();
    }

    interface AboutListener extends BasePresenter.PresenterView {
        void onBack();

        void onTerms();
    }
}
