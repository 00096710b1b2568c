/*
 * Saves routes and fetches per-session route feeds through RouteApiService from a lazily created
 * singleton.
 */
package com.torvirel.qihua.data.source.remote;

import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.source.remote.Api.RouteApiService;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class RouteRemoteDataSource extends RemoteDataSource<RouteApiService> {
    private static RouteRemoteDataSource INSTANCE = null;

    private RouteRemoteDataSource() {
        super(RouteApiService.class);
    }

    public static synchronized RouteRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RouteRemoteDataSource();
        }

        return INSTANCE;
    }

    public Observable<Route> saveRoute(Route route) {
        return mApiService.saveRoute(route);
    }

    /**
     * Results come back as a map in the form the service supplies. gmtMs is passed through
     * untouched, unlike EventRemoteDataSource.getCards, which converts a Date and may leave the
     * timestamp out.
     */
    public Observable<Map<Long, FeedRoute>> getSessionsRoutes(List<Long> sessionIds, long gmtMs) {
        return mApiService.getSessionsRoutes(sessionIds, gmtMs);
    }

}
