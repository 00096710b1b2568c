/*
 * Drives a phone-number sign-up screen. Three text watchers copy the user name, password and
 * verification code into fields as the user types, and signUp checks those fields in order before
 * sending a NewUser to UserRepository. sendVerificationCode checks the number, requests a code and
 * starts a 60-second timer that disables the send button and drives the bindable countdown label.
 * Results are shown as toasts, and the attached navigator is called only for sign-up success,
 * login and terms. setProgressDialog must be called before signUp, which shows and dismisses that
 * dialog.
 */
package com.torvirel.qihua.pages.auth;

import android.app.ProgressDialog;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SignUpViewModel extends BasePresenter<SignUpViewModel.SignUpNavigator> {
    public static final String TAG = LogUtils.getTag(SignUpViewModel.class);
    /**
     * True from a code request until the timer finishes; getSendCodeText uses it to choose between
     * the plain label and the countdown.
     */
    private boolean isCodeCounting = false;

    /**
     * Whole seconds left, written on each tick. It is not reset on finish, because the label stops
     * reading it once isCodeCounting is false.
     */
    private long countdownSeconds = 60;

    private String userName;
    private String password;
    private String token;
    private ProgressDialog progressDialog = null;

    /**
     * Runs for 60 s with a 1 s interval. For example, a tick with 58999 ms left gives 58999 / 1000
     * = 58 by integer division, so the label shows 58.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            countdownSeconds = millisUntilFinished / 1000;
            notifyPropertyChanged(BR.sendCodeText);
        }

        // Re-enables sending and refreshes both the label and the button state, so another code
        // can be requested.
        public void onFinish() {
            isCodeCounting = false;
            sendCodeEnabled.set(true);
            notifyPropertyChanged(BR.sendCodeText);
            sendCodeEnabled.notifyChange();
        }
    };

    public ObservableBoolean sendCodeEnabled = new ObservableBoolean(true);
    public ObservableBoolean submitEnabled = new ObservableBoolean(true);

    interface SignUpNavigator extends PresenterView {

        void onSignUpSuccess(String userName);

        void openLogin();

        void openTerms();
    }

    public static SignUpViewModel newInstance() {
        return new SignUpViewModel();
    }

    /**
     * Checks the fields in order and toasts only the first failure. For example, a blank user name
     * stops before the phone pattern is tried. Returns true only when all four checks pass.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showToast(R.string.sign_user_name_empty);
        } else if (!Patterns.PHONE.matcher(userName).matches()) {
            ToastUtils.showToast(R.string.sign_user_name_error);
        } else if (StringUtils.isBlank(password)) {
            ToastUtils.showToast(R.string.sign_password_empty);
        } else if (StringUtils.isBlank(token)) {
            ToastUtils.showToast(R.string.sign_token_empty);
        } else {
            return true;
        }
        return false;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Each watcher writes straight to its field, so the fields hold the latest text and stay null
     * until the user types.
     */
    public TextWatcher userNameWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                userName = s;
            }
        };
    }

    public TextWatcher passwordWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                password = s;
            }
        };
    }

    public TextWatcher tokenWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                token = s;
            }
        };
    }

    public void signUp() {
        if (validateInput()) {

            // Precondition: progressDialog has been set. Submit stays disabled until one of the
            // callbacks below re-enables it, which blocks a second request.
            progressDialog.show();
            submitEnabled.set(false);
            submitEnabled.notifyChange();
            NewUser newUser = new NewUser();

            newUser.getUser().setName(userName);
            newUser.getUser().setPwd(password);
            newUser.setToken(token);

            UserRepository.getInstance()
                    .newUser(newUser)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<User>() {
                        @Override
                        protected void onEvent(User result) {
                            // A null result still shows the success toast and re-enables submit,
                            // but it skips the analytics event and navigation.
                            ToastUtils.showToast(R.string.sign_up_success);
                            submitEnabled.set(true);
                            submitEnabled.notifyChange();
                            progressDialog.dismiss();
                            if (result != null) {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("user_id", String.valueOf(result.getId()));
                                // Sends an analytics "sign_up" event carrying the new user's id.
                                MobclickAgent.onEvent(AppApplication.getInstance(), "sign_up", param);
                                if (isViewAttached()) {
                                    // Passes the name typed on this screen, not a value from the
                                    // result.
                                    view.onSignUpSuccess(userName);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LogUtils.logError(TAG, throwable.toString());
                            ToastUtils.showToast(R.string.sign_up_failed);
                            submitEnabled.set(true);
                            submitEnabled.notifyChange();
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    public void onTermsClick() {
        if (isViewAttached()) {
            view.openTerms();
        }
    }

    public CharSequence getTermsText() {
        SpannableStringBuilder termsBuilder = new SpannableStringBuilder();
        termsBuilder.append(DisplayUtils.getString(R.string.sign_up_terms_prompt));

        String term = DisplayUtils.getString(R.string.sign_up_terms);
        SpannableString spannableTerm = new SpannableString(term);
        int color = DisplayUtils.getColor(R.color.color_0092ff);
        // SPAN_EXCLUSIVE_EXCLUSIVE colors exactly the term's characters. Only the terms part is
        // colored; the prompt keeps the default color.
        spannableTerm.setSpan(new ForegroundColorSpan(color), 0, term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsBuilder.append(spannableTerm);
        return termsBuilder;
    }

    @Bindable
    public String getSendCodeText() {
        if (!isCodeCounting) {
            return DisplayUtils.getString(R.string.sign_send_code);
        } else {
            // Shows the countdown, for example 58 formatted into sign_token_tick.
            return StringUtils.getFormattedString(R.string.sign_token_tick, countdownSeconds);
        }
    }

    /**
     * Uses only the first two checks of validateInput, so a code can be sent before the password
     * and code are filled in.
     */
    public void sendVerificationCode() {
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showToast(R.string.sign_user_name_empty);
        } else if (!Patterns.PHONE.matcher(userName).matches()) {
            ToastUtils.showToast(R.string.sign_user_name_error);
        } else {
            // The button is disabled and counting is marked before the request, so the countdown
            // runs whatever the request returns. The label changes on the timer's first tick.
            isCodeCounting = true;
            sendCodeEnabled.set(false);
            countDownTimer.start();
            UserRepository.getInstance()
                    .sendToken(userName)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Void>() {
                        @Override
                        protected void onEvent(Void result) {
                        }
                    });
        }
    }

    public void onLoginClick() {
        if (isViewAttached()) {
            view.openLogin();
        }
    }
}
