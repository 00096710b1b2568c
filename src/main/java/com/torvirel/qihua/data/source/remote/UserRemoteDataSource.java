/*
 * Handles login, logout, password reset, registration and user lookups through UserApiService.
 * login is the only method that adds data of its own, building an extra request body around the
 * device token. The others forward their arguments and return the service's Observable.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.data.bo.NewUser;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;
import com.torvirel.qihua.data.source.remote.Api.UserApiService;
import com.torvirel.qihua.utils.StringUtils;

import java.util.HashMap;

import rx.Observable;

public class UserRemoteDataSource extends RemoteDataSource<UserApiService> {
    private static UserRemoteDataSource INSTANCE = null;

    private UserRemoteDataSource() {
        super(UserApiService.class);
    }

    public static synchronized UserRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserRemoteDataSource();
        }
        return INSTANCE;
    }


    public Observable<User> login(String username, String password) {
        // The body is empty for the guest account. For any other name it carries
        // deviceType=ANDROID and remember-me=on, plus deviceToken when one is available.
        HashMap<String, String> body = new HashMap<>();
        // The comparison is exact and case-sensitive, so "Guest" gets the full body. A null
        // username throws NullPointerException before any request is made.
        if (!username.equals("guest")) {
            body.put("deviceType", "ANDROID");
            String deviceToken = AppApplication.getAppInstance().getDeviceToken();
            // A token that StringUtils.isNotBlank rejects is left out rather than sent as an empty
            // value, so login still proceeds without one.
            if (StringUtils.isNotBlank(deviceToken))
                body.put("deviceToken", deviceToken);
            body.put("remember-me", "on");
        }
        return mApiService.login(username, password, body);
    }

    public Observable<Void> logout() {
        return mApiService.logout();
    }

    public Observable<Void> resetPwdToken(String account) {
        return mApiService.resetPwdToken(account);
    }

    public Observable<Void> sendToken(String account) {
        return mApiService.sendToken(account);
    }

    public Observable<User> isLoginUser(String account) {
        return mApiService.isLoginUser(account);
    }

    public Observable<Void> resetPwd(String account, String verifyCode, String password) {
        return mApiService.resetPwd(account, verifyCode, password);
    }

    public Observable<User> newUser(NewUser user) {
        return mApiService.newUser(user);
    }

    public Observable<User> updateUser(User user) {
        return mApiService.updateUser(user);
    }


    public Observable<User> getUserById(long userId) {
        return mApiService.getUserById(userId);
    }

    public Observable<User> getUserByName(String name) {
        return mApiService.getByName(name);
    }

    public Observable<UserEx> getByUserEx(long userId) {
        return mApiService.getByUserEx(userId);
    }

}
