/*
 * Reads and changes travels: home feeds by region or state, creating, joining, updating and
 * sharing a travel, and paged share lists. Most reads are GETs with query parameters. Writes send
 * a JSON body or query values through PUT. newTravel takes an untyped JsonObject, so its fields
 * are not checked at compile time.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.google.gson.JsonObject;
import com.torvirel.qihua.data.bo.HomeQueryParam;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.data.bo.NewTravel;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Share;
import com.torvirel.qihua.data.bo.SquareTravelList;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface TravelApiService {

    /**
     * Unlike the other reads here, this one POSTs a JSON body of query parameters.
     */
    @POST("/Composed/safe/home/getTravelsByRegion")
    Observable<List<HomeTravel>> getTravelsByRegion(@Body HomeQueryParam bo);

    @GET("/Composed/safe/home/welcomeCard")
    Observable<HomeTravel> welcomeTravel();

    @GET("/Composed/safe/home/getUserTravelsByState")
    Observable<List<HomeTravel>> getTravelsByState(@Query("state") Session.State state);

    @PUT("/Composed/safe/home/newTravel")
    Observable<NewTravel> newTravel(@Body JsonObject userInfo);

    @GET("/Composed/safe/settings/getTravelUsersAndResources")
    Observable<TravelSettingInfo> getTravelSetting(@Query("travelId") long travelId);


    @GET("/TravelService/safe/getById")
    Observable<Travel> getById(@Query("id") long id);

    @PUT("/Composed/safe/updateTravel")
    Observable<Travel> update(@Body Travel bo);

    /**
     * Both share lists are paged by pageNum.
     */
    @GET("/Composed/safe/share/stars")
    Observable<SquareTravelList> stars(@Query("pageNum") int pageNum);

    @GET("/Composed/safe/share/recent")
    Observable<SquareTravelList> recent(@Query("pageNum") int pageNum);

    /**
     * Both values are sent as query parameters and the server's NewTravel is returned, the same
     * type newTravel returns.
     */
    @PUT("/Composed/safe/home/joinTravel")
    Observable<NewTravel> joinTravel(@Query("travelId") long id, @Query("startTime") long startTime);

    @PUT("/ShareService/safe/put")
    Observable<Share> shareTravel(@Body Share share);
}
