/*
 * Singleton repository for downloading images and listing a user's resources, both fetched from
 * the remote source. Downloads are exposed as a raw InputStream instead of an OkHttp response
 * body.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.bo.UserResource;
import com.torvirel.qihua.data.source.remote.ResourceRemoteDataSource;

import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class ResourceRepository extends RemoteRepository<ResourceRemoteDataSource> {
    private static ResourceRepository INSTANCE = null;
    private ResourceRepository() {
        super(ResourceRemoteDataSource.getInstance());
    }

    public static synchronized ResourceRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceRepository();
        }
        return INSTANCE;
    }
    /**
     * Emits the body's byte stream, or null for a null body. The stream is backed by the response
     * body, so the subscriber has to read and close it.
     */
    public Observable<InputStream> downloadImage(String fileUrl){
        return  mRemoteDS.downloadImage(fileUrl).map(new Func1<ResponseBody, InputStream>() {
            @Override
            public InputStream call(ResponseBody responseBody) {
                if(responseBody != null)return responseBody.byteStream();
                return null;
            }
        });
    }

    public Observable<List<UserResource>> getUserResource(long userId){
        return mRemoteDS.getUserResource(userId);
    }
}
