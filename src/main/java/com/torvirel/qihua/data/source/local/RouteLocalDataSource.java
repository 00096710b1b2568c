/*
 * Keeps a session's location track in Realm as a series of routes, each holding an ordered list of
 * points. saveOnePoint adds each new point to the newest route of the session. It drops an exact
 * repeat of the last point, and a jump of MAX_POINT_DISTANCE or more starts a new route.
 * getAllRoute returns the session's routes oldest first and deletes any route left with no points.
 * It then opens an empty route, so the next saved point starts a new segment instead of joining
 * the old track. All methods run synchronously on the caller's thread, each with its own Realm
 * instance.
 */
package com.torvirel.qihua.data.source.local;

import com.baidu.mapapi.utils.DistanceUtil;
import com.torvirel.qihua.data.bo.GeoPoint;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.data.po.RealmPoint;
import com.torvirel.qihua.data.po.RealmRoute;
import com.torvirel.qihua.data.source.DataSource;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RouteLocalDataSource implements DataSource{
    public static final String TAG = LogUtils.getTag(RouteLocalDataSource.class);
    /**
     * Distance from the previous point at which saveOnePoint stops extending the current route and
     * starts a new one.
     */
    private static final double MAX_POINT_DISTANCE = 500;
    private static RouteLocalDataSource INSTANCE = null;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls still share one
     * object.
     */
    public synchronized static RouteLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RouteLocalDataSource();
        }
        return INSTANCE;
    }

    /**
     * Deletes the first route with this id; an unknown id does nothing, and errors reach the
     * caller after the Realm is closed.
     */
    public void deleteRoute(final String routeId) {
        Realm realm = RealmUtils.getRealm();
        try {
            final RealmResults<RealmRoute> results = realm.where(RealmRoute.class).equalTo("id", routeId).findAll();
            if (CollectionUtils.isNotEmpty(results)) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        results.get(0).deleteFromRealm();
                    }
                });
            }
        }  finally {
            realm.close();
        }
    }

    /**
     * Returns routes sorted by createTime, oldest first. An empty list means either the session
     * has no routes or its routes hold fewer than 5 points in total. On a failure it logs and
     * returns whatever was collected before the error.
     */
    public List<Route> getAllRoute(final long sessionId) {
        List<Route> routes = new ArrayList<>();
        Realm realm = RealmUtils.getRealm();
        try {
            RealmResults<RealmRoute> realmRoutes = realm.where(RealmRoute.class)
                    .equalTo("sessionId", sessionId)
                    .findAllSorted("createTime", Sort.ASCENDING);
            if (CollectionUtils.isNotEmpty(realmRoutes)) {
                int pointSize = 0;
                for (final RealmRoute result : realmRoutes) {
                    // routes without points are removed
                    if (CollectionUtils.isEmpty(result.getPoints())) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                result.deleteFromRealm();
                            }
                        });
                    } else if (CollectionUtils.isNotEmpty(result.getPoints())) {
                        // The Realm row is turned into a plain Route before the Realm closes.
                        routes.add(result.toRoute());
                        pointSize += result.getPoints().size();
                    }
                }
                // too few points in total: report no routes
                if (pointSize < 5) {
                    return new ArrayList<>(0);
                }
            }
            // start a fresh empty route for the session
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmRoute route = new RealmRoute();
                    route.setId(UUID.randomUUID().toString());
                    route.setCreateTime(new Date().getTime());
                    route.setSessionId(sessionId);
                    route.setPoints(new RealmList<RealmPoint>());
                    realm.copyToRealmOrUpdate(route);
                }
            });
        }  catch (Exception e){
            LogUtils.logError(TAG, e.toString());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return routes;
    }

    /**
     * Returns the point as a GeoPoint once the transaction commits, even when the point was
     * dropped as a repeat; returns null if the write failed.
     */
    public GeoPoint saveOnePoint(final long sessionId, final RealmPoint point) {
        Realm realm = RealmUtils.getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Newest route first, so index 0 is the route the point may join.
                    RealmResults<RealmRoute> realmRoutes = realm.where(RealmRoute.class)
                            .equalTo("sessionId", sessionId)
                            .findAllSorted("createTime", Sort.DESCENDING);
                    if (CollectionUtils.isNotEmpty(realmRoutes)) {
                        // Works on a detached copy, changes its point list, and upserts the whole
                        // route back.
                        RealmRoute realmRoute = realm.copyFromRealm(realmRoutes.get(0));
                        RealmList<RealmPoint> points = realmRoute.getPoints();
                        // A route with no points yet, such as the one getAllRoute opens, simply
                        // takes this point.
                        if (CollectionUtils.isEmpty(points)) {
                            RealmList<RealmPoint> pointList = new RealmList<>();
                            pointList.add(point);
                            realmRoute.setPoints(pointList);
                            realm.copyToRealmOrUpdate(realmRoute);
                            return;
                        } else {
                            RealmPoint oldRealmPoint = points.get(points.size() - 1);
                            double distance = DistanceUtil.getDistance(oldRealmPoint.toLatLng(), point.toLatLng());
                            // A point exactly on the last one is dropped and nothing is written.
                            if (distance == 0) {
                                return;
                            } else if (distance < MAX_POINT_DISTANCE) {
                                points.add(point);
                                realm.copyToRealmOrUpdate(realmRoute);
                                return;
                            }
                        }
                    }
                    // no route yet, or the point is too far from the last one: begin a new route
                    RealmRoute newRealmRoute = new RealmRoute();
                    newRealmRoute.setId(UUID.randomUUID().toString());
                    newRealmRoute.setCreateTime(new Date().getTime());
                    newRealmRoute.setSessionId(sessionId);
                    RealmList<RealmPoint> pointList = new RealmList<>();
                    pointList.add(point);
                    newRealmRoute.setPoints(pointList);
                    realm.copyToRealmOrUpdate(newRealmRoute);
                }
            });
            return point.toGeoPoint();
        }  catch (Exception e){
            LogUtils.logError(TAG, e.toString());
            return null;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
