/*
 * Hosts the settings screen. Each time its view is built, the fragment creates a new
 * SettingViewModel, binds it and attaches a navigator. The navigator pops back on a profile click,
 * adds the login screen after a successful logout, and shows the about screen as a dialog on a
 * feedback click.
 */
package com.torvirel.qihua.pages.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.databinding.FragmentSettingBinding;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.pages.base.BaseFragment;

public class SettingFragment extends BaseFragment<SettingViewModel, FragmentSettingBinding> {

    private SettingViewModel.SettingNavigator listener = new SettingViewModel.SettingNavigator() {
        @Override
        public void onProfileClick() {
            popBackStack();
        }

        @Override
        public void onLogoutSuccess() {
            addFragment(LoginFragment.newInstance());
        }

        @Override
        public void onFeedbackClick() {
            // A feedback click opens AboutFragment as a dialog.
            showDialog(AboutFragment.newInstance());
        }
    };

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is created in onCreateView rather than onCreate, so a new one is made
        // whenever the view is recreated.
        setViewModel(SettingViewModel.create());
        setBinding(FragmentSettingBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        getViewModel().attachView(listener);
        return getBinding().getRoot();
    }
}
