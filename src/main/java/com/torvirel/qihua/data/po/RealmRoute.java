/*
 * Stores a recorded route in Realm: a string id, a session id, a creation time and an ordered list
 * of RealmPoint. getLastPoint reads the end of that list. toRoute copies the route into the app's
 * Route, building a GeoLineString one point at a time. All access goes through the
 * realmGet$/realmSet$ accessors that Realm's managed proxy overrides.
 */
package com.torvirel.qihua.data.po;

import com.torvirel.qihua.data.bo.GeoLineString;
import com.torvirel.qihua.data.bo.Route;
import com.torvirel.qihua.utils.CollectionUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmRouteRealmProxyInterface;

public class RealmRoute extends RealmObject implements RealmRouteRealmProxyInterface {
    @PrimaryKey
    private String id;

    private long sessionId;

    private long createTime;

    private RealmList<RealmPoint> points;

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getId() {
        return realmGet$id();
    }

    /**
     * Returns the element at size minus one, for example index 2 when there are three points.
     * Returns null when CollectionUtils.isNotEmpty rejects the list.
     */
    public RealmPoint getLastPoint() {
        if (CollectionUtils.isNotEmpty(realmGet$points())) {
            return (RealmPoint) realmGet$points().get(realmGet$points().size() - 1);
        }
        return null;
    }

    public RealmList<RealmPoint> getPoints() {
        return realmGet$points();
    }

    public long getSessionId() {
        return realmGet$sessionId();
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public RealmList realmGet$points() {
        return points;
    }

    @Override
    public long realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$points(RealmList points) {
        this.points = points;
    }

    @Override
    public void realmSet$sessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setPoints(RealmList<RealmPoint> points) {
        realmSet$points(points);
    }

    public void setSessionId(long sessionId) {
        realmSet$sessionId(sessionId);
    }

    /**
     * Copies id into realId and copies the session id, then converts each point with toGeoPoint in
     * list order. createTime is not carried over, and points must be non-null for the loop.
     */
    public Route toRoute() {
        Route route = new Route();
        route.setRealId(realmGet$id());
        route.setSessionId(realmGet$sessionId());
        GeoLineString geoLine = new GeoLineString();
        for (RealmPoint point : (RealmList<RealmPoint>) realmGet$points()) {
            geoLine.getPoints().add(point.toGeoPoint());
        }
        route.setLine(geoLine);
        return route;
    }
}
