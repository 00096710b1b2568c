package com.torvirel.qihua.pages.auth;

import android.content.Context;
import android.text.TextWatcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.data.source.repository.WechatRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.SimpleTextWatcher;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Presenter for the login screen: name and password login, and WeChat login. A successful login
 * is kept as the app's user and its name is saved in "QI_HUA_PREFS" under "PREFS_USER_NAME", the
 * key the loading screen reads on the next start.
 */
public class LoginViewModel extends BasePresenter<LoginViewModel.LoginNavigator> {
    public static final String TAG = LogUtils.getTag(LoginViewModel.class);

    /**
     * WeChat OAuth endpoints, on WeChat's host unless the system property qihua.wechat names
     * another root (read at each login). WechatRepository takes the full URLs.
     */
    private static final String WECHAT_ACCESS_TOKEN_URL =
            "%1$s/sns/oauth2/access_token?appid=%2$s&secret=%3$s&code=%4$s&grant_type=authorization_code";
    private static final String WECHAT_USER_INFO_URL =
            "%1$s/sns/userinfo?access_token=%2$s&openid=%3$s";

    private String userName;
    private String password;
    private String wechatState;
    private Subscription wechatSubscription;

    interface LoginNavigator extends PresenterView {

        void onLoginSuccess(User user);

        void openForgetPassword();

        void openRegister();
    }

    public static LoginViewModel newInstance() {
        return new LoginViewModel();
    }

    public TextWatcher getUsernameWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                userName = s;
            }
        };
    }

    public TextWatcher getPasswordWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                password = s;
            }
        };
    }

    /**
     * Only the first failed check is toasted; nothing is sent until both fields are filled.
     */
    public void onLoginClick() {
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showToast(R.string.sign_user_name_empty);
        } else if (StringUtils.isBlank(password)) {
            ToastUtils.showToast(R.string.sign_password_empty);
        } else {
            login(UserRepository.getInstance().login(userName.trim(), password), userName.trim());
        }
    }

    /**
     * Any failure (a wrong password answers 401) leaves the screen as it is, with a toast.
     */
    private void login(Observable<User> request, final String loginName) {
        addSubscription(request
                .compose(RxSchedulers.<User>applySchedulers())
                .subscribe(new ResultSubscriber<User>() {
                    @Override
                    protected void onEvent(User user) {
                        if (user == null || user.getId() == 0) {
                            ToastUtils.showToast(R.string.login_failed);
                            return;
                        }
                        keepUser(user, StringUtils.isNotBlank(user.getName()) ? user.getName() : loginName);
                        if (isViewAttached()) {
                            view.onLoginSuccess(user);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.logError(TAG, throwable.toString());
                        ToastUtils.showToast(R.string.login_failed);
                    }
                }));
    }

    private void keepUser(User user, String name) {
        AppApplication.getAppInstance().setUser(user);
        AppApplication.getAppInstance().getSharedPreferences("QI_HUA_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("PREFS_USER_NAME", name)
                .apply();
    }

    public void onForgetPasswordClick() {
        if (isViewAttached()) {
            view.openForgetPassword();
        }
    }

    public void onRegisterClick() {
        if (isViewAttached()) {
            view.openRegister();
        }
    }

    /**
     * Asks WeChat for an authorization code. WXEntryActivity.onResp posts the successful
     * SendAuth.Resp on the EventBus; cancel and deny are toasted there and never reach this
     * subscription.
     */
    public void onWechatLoginClick() {
        if (wechatSubscription != null && !wechatSubscription.isUnsubscribed()) {
            wechatSubscription.unsubscribe();
        }
        wechatState = UrlUtils.appendTimestamp("login");
        wechatSubscription = EventBus.getInstance().observe(SendAuth.Resp.class)
                .subscribe(new ResultSubscriber<SendAuth.Resp>() {
                    @Override
                    protected void onEvent(SendAuth.Resp resp) {
                        // A response carrying another request's state is not ours.
                        if (resp.state != null && !resp.state.equals(wechatState)) {
                            return;
                        }
                        if (StringUtils.isBlank(resp.code)) {
                            ToastUtils.showToast(R.string.wechat_error_code_unknown);
                        } else {
                            loginWithWechat(resp.code);
                        }
                    }
                });
        addSubscription(wechatSubscription);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = wechatState;
        if (!AppApplication.getAppInstance().getWxApi().sendReq(req)) {
            wechatSubscription.unsubscribe();
            ToastUtils.showToast(R.string.wechat_error_code_unknown);
        }
    }

    /**
     * code → access token and openid → user info (for the unionid) → login. No endpoint of the
     * app's server names a WeChat login, so the WeChat identity goes through the one login form
     * there is: the unionid (the openid when WeChat gives none) as login id and the access token as
     * password, for the server to check against WeChat and match with User.wechat.
     */
    private void loginWithWechat(String code) {
        String appId = AppApplication.getAppInstance().getString(R.string.wx_app_id);
        String secret = AppApplication.getAppInstance().getString(R.string.wx_app_secret);
        final String wechatRoot = System.getProperty("qihua.wechat", "https://api.weixin.qq.com");
        Observable<User> request = WechatRepository.getInstance()
                .getAccessToken(String.format(WECHAT_ACCESS_TOKEN_URL, wechatRoot, appId, secret, code))
                .flatMap(new Func1<JsonObject, Observable<User>>() {
                    @Override
                    public Observable<User> call(JsonObject token) {
                        final String accessToken = getString(token, "access_token");
                        final String openId = getString(token, "openid");
                        if (StringUtils.isBlank(accessToken) || StringUtils.isBlank(openId)) {
                            return Observable.error(new IllegalStateException("wechat token: " + token));
                        }
                        return WechatRepository.getInstance()
                                .getUserInfo(String.format(WECHAT_USER_INFO_URL, wechatRoot, accessToken, openId))
                                .flatMap(new Func1<JsonObject, Observable<User>>() {
                                    @Override
                                    public Observable<User> call(JsonObject info) {
                                        String unionId = getString(info, "unionid");
                                        String loginId = StringUtils.isNotBlank(unionId) ? unionId : openId;
                                        return UserRepository.getInstance().login(loginId, accessToken);
                                    }
                                });
                    }
                });
        login(request, "");
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }
}
