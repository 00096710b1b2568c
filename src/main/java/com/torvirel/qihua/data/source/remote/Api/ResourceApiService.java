/*
 * Covers upload tokens, recording uploaded resources, listing a travel's resources and downloading
 * images.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.Token;
import com.torvirel.qihua.data.bo.UserResource;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ResourceApiService {
    /**
     * The emitted Void carries no data, so a subscriber learns only whether the call completed or
     * failed. The type and uri go as query parameters, not as a body.
     */
    @POST("/ResourceService/addEvent")
    Observable<Void> add(@Query("type") String type, @Query("uri") String ossUri);

    @GET("/Composed/safe/common/ossToken")
    Observable<Token> token();

    /**
     * The full image URL replaces the base URL. The raw body is returned unconverted, so the
     * caller must read the bytes and close it.
     */
    @GET
    Observable<ResponseBody> downloadImage(@Url String imageUrl);

    @GET("/Composed/safe/resources/getResources")
    Observable<List<UserResource>> getUserResource(@Query("travelId") long travelId);
}
