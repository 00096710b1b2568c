/*
 * Singleton repository that reads system and share configuration only from the remote source; each
 * call returns that source's Observable unchanged, so scheduling and errors are left to the
 * caller.
 */
package com.torvirel.qihua.data.source.repository;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.SysCfg;
import com.torvirel.qihua.data.source.remote.CfgRemoteDataSource;

import rx.Observable;

public class CfgRepository extends RemoteRepository<CfgRemoteDataSource> {

    private static CfgRepository INSTANCE = null;

    private CfgRepository() {
        super(CfgRemoteDataSource.getInstance());
    }

    /**
     * Created lazily on first call; synchronized so two threads calling at once still get the same
     * single instance.
     */
    public static synchronized CfgRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CfgRepository();
        }
        return INSTANCE;
    }

    public Observable<SysCfg> getCfg(String device) {
        return mRemoteDS.getCfg(device);
    }

    public Observable<JsonObject> getShareCfg(String platform){
        return mRemoteDS.getShareCfg(platform);
    }

}
