/*
 * Fetches raw image bytes and a user's resource list through ResourceApiService, passing each
 * Observable through unchanged.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.data.source.remote.Api.ResourceApiService;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class ResourceRemoteDataSource extends RemoteDataSource<ResourceApiService> {
    private static ResourceRemoteDataSource INSTANCE = null;

    private ResourceRemoteDataSource() {
        super(ResourceApiService.class);
    }

    public static synchronized ResourceRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceRemoteDataSource();
        }

        return INSTANCE;
    }

    /**
     * The url argument goes to the service as given. The emitted ResponseBody holds the raw bytes,
     * which the caller must read and close.
     */
    public Observable<ResponseBody> downloadImage(String url) {
        return mApiService.downloadImage(url);
    }

    public Observable<List<UserResource>> getUserResource(long userId) {
        return mApiService.getUserResource(userId);
    }
}
