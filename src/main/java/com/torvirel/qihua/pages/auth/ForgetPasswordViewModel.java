/*
 * Keeps the typed name, password and code, each updated by its own text watcher, and runs two
 * flows on them. sendToken checks the phone number, disables the send button, starts a 60-second
 * countdown whose ticks refresh the bound button text, and then requests a reset code. When the
 * countdown finishes, the button is enabled again. resetPassword checks the name, password and
 * code in that order, disables submit while the request runs, and tells the attached navigator on
 * success.
 */
package com.torvirel.qihua.pages.auth;

import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.Patterns;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;

/**
 * Presenter for the forgotten-password screen: sends a reset code to the phone, then sets the new
 * password with that code. The send button and its countdown work as on the sign-up screen.
 */
public class ForgetPasswordViewModel extends BasePresenter<ForgetPasswordViewModel.ForgetPasswordNavigator> {
    public static final String TAG = LogUtils.getTag(ForgetPasswordViewModel.class);
    private boolean isCodeCounting = false;
    /**
     * Read only while isCodeCounting is true; onTick overwrites it before the counting label needs
     * it.
     */
    private long countdownSeconds = 60;

    private String userName;
    private String password;
    private String token;

    /**
     * Runs for 60 seconds, ticking every second; the one instance is reused for every send.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59400 ms left shows 59, and the last tick shows 0 or 1
            // depending on timing.
            countdownSeconds = millisUntilFinished / 1000;
            notifyPropertyChanged(BR.sendCodeText);
        }

        public void onFinish() {
            // The flag is cleared before the notify so getSendCodeText returns the send label
            // rather than a stale count.
            isCodeCounting = false;
            sendCodeEnabled.set(true);
            notifyPropertyChanged(BR.sendCodeText);
        }
    };

    /**
     * Changed through set() so bound views update; both start enabled.
     */
    public ObservableBoolean sendCodeEnabled = new ObservableBoolean(true);
    public ObservableBoolean submitEnabled = new ObservableBoolean(true);

    /**
     * Implemented by the fragment's navigator; calls go through view only while isViewAttached.
     */
    interface ForgetPasswordNavigator extends PresenterView {

        void onBack();

        void onResetSuccess(String userName);
    }

    public static ForgetPasswordViewModel newInstance() {
        return new ForgetPasswordViewModel();
    }

    /**
     * Each call returns a new watcher, and all of them write the same field; userName stays null
     * until the first text change.
     */
    public TextWatcher usernameWatcher() {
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

    /**
     * Tied to BR.sendCodeText, so each notifyPropertyChanged here makes the binding call this
     * again.
     */
    @Bindable
    public String getSendCodeText() {
        if (!isCodeCounting) {
            return DisplayUtils.getString(R.string.sign_send_code);
        } else {
            // With countdownSeconds at 42, the number 42 is formatted into sign_token_tick.
            return StringUtils.getFormattedString(R.string.sign_token_tick, countdownSeconds);
        }
    }

    public void onBackClick() {
        // Ignored when no navigator is attached, so a click after detach does nothing.
        if (isViewAttached()) {
            view.onBack();
        }
    }

    /**
     * Only the first failing check is toasted: "abc" is not blank but fails Patterns.PHONE, so
     * only sign_user_name_error shows.
     */
    private boolean validateUserName() {
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showToast(R.string.sign_user_name_empty);
        } else if (!Patterns.PHONE.matcher(userName).matches()) {
            ToastUtils.showToast(R.string.sign_user_name_error);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The countdown starts before the request and the result is ignored, as on sign-up.
     */
    public void sendToken() {
        // An invalid number leaves the button, label and timer untouched.
        if (validateUserName()) {
            isCodeCounting = true;
            sendCodeEnabled.set(false);
            notifyPropertyChanged(BR.sendCodeText);
            // The button is disabled just before this, so the user cannot start the countdown
            // again until onFinish.
            countDownTimer.start();
            UserRepository.getInstance()
                    .resetPwdToken(userName)
                    .compose(RxSchedulers.<Void>applySchedulers())
                    .subscribe(new ResultSubscriber<Void>() {
                        @Override
                        protected void onEvent(Void result) {
                        }
                    });
        }
    }

    /**
     * Submit stays disabled while the request runs; both outcomes turn it back on. A failure (a
     * wrong or expired code) keeps the screen with a toast.
     */
    public void resetPassword() {
        // Checks run name, password, then code, and each failure returns after one toast, so no
        // request is sent.
        if (!validateUserName()) {
            return;
        }
        if (StringUtils.isBlank(password)) {
            ToastUtils.showToast(R.string.sign_password_empty);
            return;
        }
        if (StringUtils.isBlank(token)) {
            ToastUtils.showToast(R.string.sign_token_empty);
            return;
        }
        // Disabled only after all checks pass, so a failed check never leaves submit off.
        submitEnabled.set(false);
        addSubscription(UserRepository.getInstance()
                .resetPwd(userName, token, password)
                .compose(RxSchedulers.<Void>applySchedulers())
                .subscribe(new ResultSubscriber<Void>() {
                    @Override
                    protected void onEvent(Void result) {
                        // Re-enabled before navigating, so the button works if the screen is shown
                        // again.
                        submitEnabled.set(true);
                        ToastUtils.showToast(R.string.mdf_success);
                        if (isViewAttached()) {
                            // The user name passed here is the last typed value, still held in the
                            // field.
                            view.onResetSuccess(userName);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // This override does not call ResultSubscriber.onError, so a server error
                        // message is not toasted; only reset_pwd_failed is shown.
                        LogUtils.logError(TAG, throwable.toString());
                        submitEnabled.set(true);
                        ToastUtils.showToast(R.string.reset_pwd_failed);
                    }
                }));
    }
}
