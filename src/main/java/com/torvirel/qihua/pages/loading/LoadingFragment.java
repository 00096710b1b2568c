/*
 * Hosts the startup loading screen. It creates a LoadingViewModel and passes in the travel id and
 * feed start date from its arguments. On each start it reads the saved user name and asks the view
 * model to load the config. The view model answers through the navigator field, which closes the
 * activity, opens a travel feed, or shows the square tab or the login page.
 */
package com.torvirel.qihua.pages.loading;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.FragmentLoadingBinding;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.TravelFeedFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.event.EventBus;

public class LoadingFragment extends BaseFragment<LoadingViewModel, FragmentLoadingBinding> {
    private static final String TAG = LogUtils.getTag(LoadingFragment.class);

    /**
     * Both values go into the arguments bundle. A travel id of 0 means no travel is opened after
     * the user check.
     */
    public static LoadingFragment newInstance(long travelId, long feedStartDate) {
        LoadingFragment loadingFragment = new LoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("TRAVEL_ID", travelId);
        bundle.putLong("TRAVEL_FEED_START_DATE", feedStartDate);
        loadingFragment.setArguments(bundle);
        return loadingFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private LoadingViewModel.LoadingNavigator navigator = new LoadingViewModel.LoadingNavigator() {
        @Override
        public void onClose() {
            // Finishes the whole host activity.
            getActivity().finish();
        }

        @Override
        public void openTravel(Travel travel, long feedStartDate) {
            // A null travel opens nothing and leaves the loading screen shown.
            if (travel != null) {
                addFragment(TravelFeedFragment.newInstance(travel, feedStartDate, "", 0, false));
            }
        }

        @Override
        public void onUserLoaded(User user) {
            // The logged-in user is posted on EventBus for its subscribers before the square tab is
            // added.
            if (user != null) {
                EventBus.getInstance().post(user);
                addFragment(SquareTabFragment.newInstance(true));
            } else {
                addFragment(LoginFragment.newInstance());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setViewModel(LoadingViewModel.newInstance());
        setBinding(FragmentLoadingBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        // The navigator is attached before onStart triggers loading, so the view model's callbacks
        // find a view.
        getViewModel().attachView(navigator);
        if (getArguments() != null) {
            // Missing keys default to 0, the same as the view model's own defaults.
            long travelId = getArguments().getLong("TRAVEL_ID", 0);
            getViewModel().setTravelId(travelId);
            long feedStartDate = getArguments().getLong("TRAVEL_FEED_START_DATE", 0);
            getViewModel().setFeedStartDate(feedStartDate);
        }

        // Reads the channel entry from the app's manifest meta-data and only logs it.
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            if (channel != null) {
                LogUtils.logError(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(TAG, e.toString());
        }
        return getBinding().getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the config request and user check repeat each time the fragment
        // returns to the foreground.
        SharedPreferences share = getContext().getSharedPreferences(
                "QI_HUA_PREFS",
                Context.MODE_PRIVATE);
        // The empty default means no saved user, which leads to the login page.
        String userName = share.getString("PREFS_USER_NAME", "");
        getViewModel().loadConfig(userName);
    }
}
