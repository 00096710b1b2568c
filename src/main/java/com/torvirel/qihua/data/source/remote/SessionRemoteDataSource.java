/*
 * Reads and updates sessions through SessionApiService. Most calls return its Observables
 * unchanged, but getByTravelId maps the result into a LongSparseArray under the same long keys.
 * The singleton fixes its server when it is first requested, so every call shares one service.
 */
package com.torvirel.qihua.data.source.remote;

import android.support.v4.util.LongSparseArray;

import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.source.remote.Api.SessionApiService;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SessionRemoteDataSource extends RemoteDataSource<SessionApiService> {
    private static SessionRemoteDataSource INSTANCE = null;

    private SessionRemoteDataSource() {
        super(SessionApiService.class);
    }

    public static synchronized SessionRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionRemoteDataSource();
        }
        return INSTANCE;
    }

    public Observable<Session> finish(long id) {
        return mApiService.finish(id);
    }

    /**
     * Turns the service's Map<Long, Session> into LongSparseArray<Session>, copying every entry under its key.
     */
    public Observable<LongSparseArray<Session>> getByTravelId(long travelId) {
        return mApiService.getByTravelId(travelId)
                .map(new Func1<Map<Long, Session>, LongSparseArray<Session>>() {
                    @Override
                    public LongSparseArray<Session> call(Map<Long, Session> sessionMap) {
                        LongSparseArray<Session> sessionLongSparseArray = new LongSparseArray<>();
                        // A null map yields an empty LongSparseArray, so subscribers never receive null from
                        // this call.
                        if (sessionMap != null) {
                            for (Map.Entry<Long, Session> entry : sessionMap.entrySet()) {
                                // append is tuned for keys that arrive in ascending order. Map
                                // iteration gives no such order, and when a key is not larger than
                                // the last one, append falls back to an ordinary keyed insert. A
                                // null key fails when it is unboxed to long.
                                sessionLongSparseArray.append(entry.getKey(), entry.getValue());
                            }
                        }
                        return sessionLongSparseArray;
                    }
                });
    }

    public Observable<Map<Long, Session>> getUserSessions(long userID) {
        return mApiService.getUserSessions(userID);
    }

    public Observable<Session> update(Session session) {
        return mApiService.update(session);
    }

    /**
     * Both batch queries take a list of session ids and return maps. Only getSessionsEvents takes
     * a gmtMs bound, and it passes that bound through as is.
     */
    public Observable<Map<Long, FeedEvent>> getSessionsEvents(List<Long> sessionIds, long gmtMs) {
        return mApiService.getSessionsEvents(sessionIds, gmtMs);
    }

    public Observable<Map<Long, GeoPoint>> getSessionsLastPoint(List<Long> sessionIds) {
        return mApiService.getSessionsLastPoint(sessionIds);
    }
}
