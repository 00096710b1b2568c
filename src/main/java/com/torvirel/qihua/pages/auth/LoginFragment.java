/*
 * Builds the login screen and routes the view model's three navigator callbacks. A successful
 * login broadcasts the user and adds the square screen. The forgot-password and sign-up links each
 * open their screen on top of this one.
 */
package com.torvirel.qihua.pages.auth;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.FragmentLoginBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.home.SquareTabFragment;
import com.torvirel.qihua.utils.event.EventBus;

/**
 * Login screen. A successful login posts the user on the EventBus and opens the square, as the
 * loading screen does for a restored login.
 */
public class LoginFragment extends BaseFragment<LoginViewModel, FragmentLoginBinding> {

    private LoginViewModel.LoginNavigator navigator = new LoginViewModel.LoginNavigator() {
        @Override
        public void onLoginSuccess(User user) {
            // The User is posted before the square screen is added, so observers of User receive
            // it no matter what that screen does.
            EventBus.getInstance().post(user);
            addFragment(SquareTabFragment.newInstance(true));
        }

        @Override
        public void openForgetPassword() {
            // Pushed, so back returns to this screen.
            showDialog(ForgetPasswordFragment.newInstance());
        }

        @Override
        public void openRegister() {
            // Opened the same way as forgot-password, so RegisterFragment finds this screen below
            // it and pops back to it after sign-up.
            showDialog(RegisterFragment.newInstance());
        }
    };

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created in onCreateView, unlike the forgotten-password screen, so each view rebuild
        // starts with a new view model and empty typed fields.
        setViewModel(LoginViewModel.newInstance());
        setBinding(FragmentLoginBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        // Attached after the binding is set; the navigator then lives as long as this view model.
        getViewModel().attachView(navigator);
        return getBinding().getRoot();
    }
}
