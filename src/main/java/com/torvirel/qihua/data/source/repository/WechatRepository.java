/*
 * Exposes WeChat lookups through a lazily created singleton built on the remote-only base
 * repository. Nothing is cached or transformed, so each call reaches the remote source.
 */
package com.torvirel.qihua.data.source.repository;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.source.remote.WechatRemoteDataSource;

import rx.Observable;

public class WechatRepository extends RemoteRepository<WechatRemoteDataSource> {

    private static WechatRepository INSTANCE = null;

    private WechatRepository() {
        super(WechatRemoteDataSource.getInstance());
    }

    /**
     * Remote-only repository. Both calls return the remote source's JsonObject results unchanged.
     */
    public static synchronized WechatRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WechatRepository();
        }
        return INSTANCE;
    }

    /**
     * The code is passed through as given. This class does not pull an openId out of the returned
     * JsonObject; callers must do that before calling getUserInfo.
     */
    public Observable<JsonObject> getAccessToken(String code) {
        return mRemoteDS.getAccessToken(code);
    }

    /**
     * 通过OpenID获取用户信息
     */
    public Observable<JsonObject> getUserInfo(String openId) {
        return mRemoteDS.getUserInfo(openId);
    }
}
