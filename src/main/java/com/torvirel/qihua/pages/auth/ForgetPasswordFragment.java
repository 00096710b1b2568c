/*
 * Builds the forgotten-password screen. onCreate creates the view model and attaches the
 * navigator, and onCreateView inflates the binding and hands it that same view model, so onCreate
 * must run first. The view model reports back only through the navigator, and both of its
 * callbacks end in backToLogin.
 */
package com.torvirel.qihua.pages.auth;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.databinding.FragmentForgetBinding;
import com.torvirel.qihua.pages.base.BaseFragment;

/**
 * Forgotten-password screen, opened from the login screen. Back and a successful reset both
 * return to login.
 */
public class ForgetPasswordFragment extends BaseFragment<ForgetPasswordViewModel, FragmentForgetBinding> {

    /**
     * The reset user name is not used; a successful reset is handled exactly like back.
     */
    private ForgetPasswordViewModel.ForgetPasswordNavigator navigator = new ForgetPasswordViewModel.ForgetPasswordNavigator() {
        @Override
        public void onBack() {
            backToLogin();
        }

        @Override
        public void onResetSuccess(String userName) {
            backToLogin();
        }
    };

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    /**
     * popBackStack returning false means nothing was below this screen, so a new login screen is
     * added instead of leaving the user on a dead end.
     */
    private void backToLogin() {
        if (!popBackStack()) {
            addFragment(LoginFragment.newInstance());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the countdown survives view recreation.
        setViewModel(ForgetPasswordViewModel.newInstance());
        // The navigator is attached before any view exists, so a view rebuild does not have to
        // attach it again.
        getViewModel().attachView(navigator);
        // Locked to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentForgetBinding.inflate(inflater, container, false));
        // This reads the view model set in onCreate; without it the layout's bindings and watchers
        // would have no presenter.
        getBinding().setViewModel(getViewModel());
        return getBinding().getRoot();
    }
}
