/*
 * Gives callers one shared entry point for session operations. Each public method forwards its
 * arguments straight to the remote session source and returns that source's Observable unchanged.
 * The local source is handed to the base class, but no method here reads or writes it, so nothing
 * is cached between calls.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.bo.FeedEvent;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.source.local.SessionLocalDataSource;
import com.torvirel.qihua.data.source.remote.SessionRemoteDataSource;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class SessionRepository extends BaseRepository<SessionRemoteDataSource, SessionLocalDataSource> {

    private static SessionRepository INSTANCE = null;

    private SessionRepository() {
        super(SessionRemoteDataSource.getInstance(), SessionLocalDataSource.getInstance());
    }

    /**
     * Creates the instance lazily on first call. The method is synchronized so that concurrent
     * first calls cannot build two instances.
     */
    public static synchronized SessionRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SessionRepository();
        }
        return INSTANCE;
    }

    public Observable<Session> finish(long sessionId){
        return mRemoteDS.finish(sessionId);
    }

    /**
     * The session id list and eventId go to the remote source unchanged. The result is keyed by
     * Long, as the remote source returns it.
     */
    public Observable<Map<Long, FeedEvent>> getSessionsEvents(List<Long> sessions, long eventId){
        return mRemoteDS.getSessionsEvents(sessions,eventId);
    }

    public Observable<Map<Long, GeoPoint>> getSessionsLastPoint(List<Long> sessions){
        return mRemoteDS.getSessionsLastPoint(sessions);
    }

    public Observable<Map<Long,Session>> getUserSessions(long userId){
        return mRemoteDS.getUserSessions(userId);
    }

    public Observable<Session> update(Session session){
        return mRemoteDS.update(session);
    }
}
