/*
 * Fetches system configuration and share configuration from absolute URLs that the caller passes,
 * ignoring the base URL. The share configuration comes back as untyped JSON.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.SysCfg;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface CfgApiService {
    @GET
    Observable<SysCfg> getCfg(@Url String url);

    @GET
    Observable<JsonObject> getShareCfg(@Url String url);
}
