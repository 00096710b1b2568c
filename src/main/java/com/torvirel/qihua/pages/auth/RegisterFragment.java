package com.torvirel.qihua.pages.auth;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.FragmentRegisterBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.WebViewFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.widget.LoadingDialog;

/**
 * Sign-up screen over SignUpViewModel. Opened from the login screen or, for a guest, from the
 * travel feed. Signing up does not log in: the user goes on to the login screen.
 */
public class RegisterFragment extends BaseFragment<SignUpViewModel, FragmentRegisterBinding>
        implements SignUpViewModel.SignUpNavigator {

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onSignUpSuccess(String userName) {
        if (FragmentNavigator.getPreFragment(this) instanceof LoginFragment) {
            popBackStack();
        } else {
            addFragment(LoginFragment.newInstance());
        }
    }

    /**
     * The back arrow: returns to the screen below, or shows login when there is none.
     */
    @Override
    public void openLogin() {
        if (!popBackStack()) {
            addFragment(LoginFragment.newInstance());
        }
    }

    @Override
    public void openTerms() {
        // Pushed, so the typed fields are still here after the terms page.
        showDialog(WebViewFragment.newInstance("https://terms.example/aggrements.html",
                DisplayUtils.getString(R.string.setting_terms), false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(SignUpViewModel.newInstance());
        getViewModel().attachView(this);
        // Locked to portrait.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentRegisterBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        // signUp shows and dismisses this dialog itself, so it must be set before the first submit.
        ProgressDialog progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
        progressDialog.setIndeterminate(true);
        getViewModel().setProgressDialog(progressDialog);
        return getBinding().getRoot();
    }
}
