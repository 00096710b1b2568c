/*
 * Reads the routes for several sessions at once, keyed by a Long, and saves a single route with a
 * PUT.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.Route;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface RouteApiService {

    /**
     * @param id      List<Long>
     * @param gmtTime Long
     * @return Observable<Map<Long,FeedRoute>>
     */
    @GET("/Composed/safe/feed/getSessionsRoutes")
    Observable<Map<Long, FeedRoute>> getSessionsRoutes(@Query("sessionIds") List<Long> id, @Query("gmtMs") long gmtTime);

    /**
     * @return Observable<Route>
     */
    @PUT("/RouteService/safe/put")
    Observable<Route> saveRoute(@Body Route bo);

}
