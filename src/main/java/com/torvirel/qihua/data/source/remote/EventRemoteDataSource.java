/*
 * Forwards event and feed-card requests to EventApiService and returns its Observables as they
 * are. getCards is the only method that reshapes its arguments, turning an optional timestamp and
 * direction flag into a query map.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.CommentCard;
import com.torvirel.qihua.data.bo.Event;
import com.torvirel.qihua.data.bo.FeedCardList;
import com.torvirel.qihua.data.source.remote.Api.EventApiService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class EventRemoteDataSource extends RemoteDataSource<EventApiService> {
    private static EventRemoteDataSource INSTANCE = null;

    private EventRemoteDataSource() {
        super(EventApiService.class);
    }

    public static synchronized EventRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventRemoteDataSource();
        }

        return INSTANCE;
    }

    public Observable<AddEvent> add(AddEvent ae) {
        return mApiService.addEvent(ae);
    }

    public Observable<Event> deleteById(long id) {
        return mApiService.deleteEventById(id);
    }

    public Observable<CommentCard> getCard(long id) {
        return mApiService.getCard(id);
    }


    /**
     * A null lastDate or later leaves that query key out. sessionIds is passed through
     * unchanged.
     */
    public Observable<FeedCardList> getCards(List<Long> sessionIds, Date lastDate, Boolean later, Boolean include) {
        // A fresh map is built for each call, so options never carry over between requests. With
        // both lastDate and later null, the service receives an empty map.
        Map<String, String> options = new HashMap<>();
        if (lastDate != null) {
            // The value is sent as epoch milliseconds in decimal: a Date whose getTime() is
            // 1500000000000 becomes gmtMs=1500000000000.
            options.put("gmtMs", String.valueOf(lastDate.getTime()));
        }
        if (later != null) {
            // later is sent under the key "later", as "true" or "false".
            options.put("later", String.valueOf(later));
        }

        return mApiService.getCards(sessionIds, options);
    }
}
