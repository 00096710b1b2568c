/*
 * Reads sessions and per-session data, and updates or finishes a session. The bulk reads take a
 * list of session ids, each sent as its own sessionIds parameter, and return maps keyed by Long.
 * getSessionsEvents also takes a gmtMs time in milliseconds.
 */
package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Session;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface SessionApiService {

    /**
     * @param travelId Long
     * @return Observable<Map<Long,Session>>
     */
    @GET("/Composed/safe/feed/getUserSessions")
    Observable<Map<Long, Session>> getUserSessions(@Query("travelId") long travelId);

    /**
     *
     * @param userId List<Long>
     * @param gmtTime Long
     * @return Observable<Map<Long,FeedEvent>>
     */
    @GET("/Composed/safe/feed/getSessionsEvents")
    Observable<Map<Long,FeedEvent>> getSessionsEvents(@Query("sessionIds") List<Long> userId,@Query("gmtMs") long gmtTime);

    /**
     * @return Observable<Session>
     */
    @PUT("/Composed/safe/updateSession")
    Observable<Session> update(@Body Session bo);

    /**
     * @param id Long
     * @return Observable<Session>
     */
    @PUT("/Composed/safe/finishSession")
    Observable<Session> finish(@Query("sessionId") long id);

    /**
     * Returns one GeoPoint per Long key for the listed sessions. An empty list sends no sessionIds
     * parameter at all.
     */
    @GET("/Composed/safe/feed/getSessionsLastPoint")
    Observable<Map<Long, GeoPoint>> getSessionsLastPoint(@Query("sessionIds") List<Long> userId);

    /**
     * Also returns sessions for a travel, like getUserSessions, but it calls a different path and
     * names the parameter id rather than travelId.
     */
    @GET("/SessionService/safe/getByTravelId")
    Observable<Map<Long, Session>> getByTravelId(@Query("id") long id);
}
