/*
 * Two GETs to absolute URLs built by the caller, returning untyped JSON for an access token and
 * user info.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface WechatApiService {
    @GET
    Observable<JsonObject> getAccessToken(@Url String url);

    @GET
    Observable<JsonObject> getUserInfo(@Url String url);
}
