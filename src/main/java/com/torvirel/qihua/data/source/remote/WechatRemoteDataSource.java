package com.torvirel.qihua.data.source.remote;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.source.remote.Api.WechatApiService;

import rx.Observable;

public class WechatRemoteDataSource extends RemoteDataSource<WechatApiService> {
    private static WechatRemoteDataSource INSTANCE = null;

    private WechatRemoteDataSource() {
        super(WechatApiService.class);
    }

    public static synchronized WechatRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WechatRemoteDataSource();

        }
        return INSTANCE;
    }

    /**
     * The code goes to the service unchanged, and the JsonObject result is returned as the service gives
     * it.
     */
    public Observable<JsonObject> getAccessToken(String code) {
        return mApiService.getAccessToken(code);
    }

    /**
     * token is passed as given; there is no null check here.
     */
    public Observable<JsonObject> getUserInfo(String token) {
        return mApiService.getUserInfo(token);
    }
}
