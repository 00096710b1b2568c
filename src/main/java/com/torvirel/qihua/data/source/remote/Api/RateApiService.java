/*
 * Adds a rating by sending it as the PUT body and deletes one by its numeric id. Both calls emit
 * the server's Rate through an Observable.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.Rate;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface RateApiService {
    @PUT("/Composed/safe/feed/addRate")
    Observable<Rate> add(@Body Rate bo);

    @DELETE("/Composed/safe/deleteRateById")
    Observable<Rate> deleteRateById(@Query("id") long id);
}
