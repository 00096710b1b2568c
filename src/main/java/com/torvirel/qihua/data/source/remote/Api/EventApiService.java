package com.torvirel.qihua.data.source.remote.Api;

import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.CommentCard;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCardList;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 所有存在会话中的类型
 */
public interface EventApiService {

    /**
     * @param bo AddEvent
     * @return Observable<AddEvent>
     */
    @PUT("/Composed/safe/feed/addEvent")
    Observable<AddEvent> addEvent(@Body AddEvent bo);

    /**
     * @param eventId
     * @return Observable<CommentCard>
     */
    @GET("/Composed/safe/feed/getCardByEventId")
    Observable<CommentCard> getCard(@Query("eventId") long eventId);

    /**
     * @param sessionIds
     * @param query
     * @return Observable<FeedCardList>
     */
    @GET("/Composed/safe/feed/getCards")
    Observable<FeedCardList> getCards(@Query("sessionIds") List<Long> sessionIds, @QueryMap Map<String, String> query);


    /**
     * @param id
     * @return Observable<Event>
     */
    @DELETE("/Composed/safe/deleteEventById")
    Observable<Event> deleteEventById(@Query("id") long id);

}
