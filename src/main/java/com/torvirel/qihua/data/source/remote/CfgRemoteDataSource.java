/*
 * Wraps CfgApiService for fetching system and share configuration, and hands back the service's
 * Observables unchanged from a lazily created singleton.
 */
package com.torvirel.qihua.data.source.remote;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.source.remote.Api.CfgApiService;

import rx.Observable;

public class CfgRemoteDataSource extends RemoteDataSource<CfgApiService> {
    private static CfgRemoteDataSource INSTANCE = null;

    private CfgRemoteDataSource() {
        super(CfgApiService.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The server chosen in
     * the superclass constructor then stays for that instance's lifetime.
     */
    public static synchronized CfgRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CfgRemoteDataSource();
        }

        return INSTANCE;
    }

    public Observable<SysCfg> getCfg(String deviceToken) {
        return mApiService.getCfg(deviceToken);
    }

    public Observable<JsonObject> getShareCfg(String type) {
        return mApiService.getShareCfg(type);
    }
}
