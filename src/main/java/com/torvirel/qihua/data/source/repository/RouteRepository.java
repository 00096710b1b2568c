/*
 * Stores GPS route points locally and sends the collected routes to the server in batches.
 * addRoutePoint saves each point and, at most about once a minute, uploads every stored route for
 * that travel in the background; each route that the server accepts is deleted locally.
 * getSessionsRoutes merges routes that are still local into the server's result, and
 * uploadRoutePoint lets a caller trigger the same upload and observe it.
 */
package com.torvirel.qihua.data.source.repository;

import com.torvirel.qihua.data.bo.FeedRoute;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.po.RealmPoint;
import com.torvirel.qihua.data.source.local.RouteLocalDataSource;
import com.torvirel.qihua.data.source.remote.RouteRemoteDataSource;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class RouteRepository  extends BaseRepository<RouteRemoteDataSource,RouteLocalDataSource> {

    private static RouteRepository INSTANCE = null;

    /**
     * Time of the last background upload; null until the first addRoutePoint, which sets it to
     * now, so the first batch waits at least a minute.
     */
    private Date mLastUploadDate;

    private RouteRepository() {
        super(RouteRemoteDataSource.getInstance(),RouteLocalDataSource.getInstance());
    }

    public static synchronized RouteRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RouteRepository();
        }
        return INSTANCE;
    }

    /**
     * Always returns the locally saved point at once; the upload it may start runs on the io
     * scheduler and its result is ignored.
     */
    public Observable<GeoPoint> addRoutePoint(final long travelId, final RealmPoint point){
        if(mLastUploadDate == null)mLastUploadDate = new Date();
        GeoPoint geoPoint = mLocalDS.saveOnePoint(travelId,point);
         Date now = new Date();
        // More than 60,000 ms must have passed: with the last upload at 0 ms, a point at 59,000 ms
        // triggers nothing, while one at 61,000 ms uploads and resets the timer.
        if(now.getTime() - mLastUploadDate.getTime() > 1000*60){
            mLastUploadDate = new Date();
            Observable.from(mLocalDS.getAllRoute(travelId))
                    .flatMap(new Func1<Route, Observable<Route>>() {
                        @Override
                        public Observable<Route> call(final Route zzRoute) {
                            // Maps the server response back to the local route, so the later
                            // delete uses the local real id and not whatever the server returns.
                            return mRemoteDS.saveRoute(zzRoute).map(new Func1<Route, Route>() {
                                @Override
                                public Route call(Route route) {
                                    return zzRoute;
                                }
                            });
                        }
                    })
                    .map(new Func1<Route, Boolean>() {
                        @Override
                        public Boolean call(Route route) {
                            // Deletes a route only after its own save succeeded; routes whose save
                            // failed stay local and are sent again in the next batch.
                            mLocalDS.deleteRoute(route.getRealId());
                            return true;
                        }
                    }).subscribeOn(RxSchedulers.io()).subscribe(new ResultSubscriber<Boolean>() {
                @Override
                protected void onEvent(Boolean aBoolean) {
                }
            });
        }

        return Observable.just(geoPoint);
    }


    public Observable<Map<Long,FeedRoute>> getSessionsRoutes(final List<Long> travelIds, long userId){
        return mRemoteDS.getSessionsRoutes(travelIds, userId)
                .map(new Func1<Map<Long, FeedRoute>, Map<Long, FeedRoute>>() {
            @Override
            public Map<Long, FeedRoute> call(Map<Long, FeedRoute> longFeedRouteMap) {
                // Only the first travel id gets its local routes added, and only when the server
                // result has an entry for it; the other sessions come back exactly as the server
                // sent them.
                if(CollectionUtils.isNotEmpty(travelIds)) {
                    long id = travelIds.get(0);
                    List<Route> routes = mLocalDS.getAllRoute(travelIds.get(0));
                    FeedRoute route = longFeedRouteMap.get(id);
                    if(route != null && CollectionUtils.isNotEmpty(routes))route.getRoutes().addAll(routes);
                }
                return longFeedRouteMap;
            }
        });
    }

    /**
     * Same save-then-delete sequence as the background upload in addRoutePoint, but it is neither
     * subscribed nor scheduled here. It emits true for each uploaded route and completes without a
     * value when nothing is stored locally.
     */
    public Observable<Boolean> uploadRoutePoint(final long travelId){

                return Observable.from(mLocalDS.getAllRoute(travelId))
                        .flatMap(new Func1<Route, Observable<Route>>() {
                            @Override
                            public Observable<Route> call(final Route zzRoute) {
                                return mRemoteDS.saveRoute(zzRoute).map(new Func1<Route, Route>() {
                                    @Override
                                    public Route call(Route route) {
                                        return zzRoute;
                                    }
                                });
                            }
                        })
                        .map(new Func1<Route, Boolean>() {
                            @Override
                            public Boolean call(Route route) {
                                mLocalDS.deleteRoute(route.getRealId());
                                return true;
                            }
                        });
            }


}
