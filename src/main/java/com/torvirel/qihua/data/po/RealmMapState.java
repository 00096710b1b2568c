/*
 * Saves one map view per travel in Realm: the center as latitude and longitude, a zoom level, a
 * map type and a screen point. travelId is the primary key, so each travel has at most one saved
 * state. All values pass through the realmGet$/realmSet$ accessors, which the managed proxy
 * overrides to reach the database.
 */
package com.torvirel.qihua.data.po;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import io.realm.RealmMapStateRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 保存地图状态
 */
public class RealmMapState extends RealmObject implements RealmMapStateRealmProxyInterface {

    @PrimaryKey
    private long travelId;
    private double latitude;
    private double longitude;
    /**
     * mapLevel and mapType are stored as given, and nothing checks their range.
     */
    private float mapLevel;
    private int mapType;
    private int x;
    private int y;

    /**
     * Builds a new Baidu LatLng on each call, latitude first. For example, latitude 39.9 and
     * longitude 116.4 give LatLng(39.9, 116.4).
     */
    public LatLng getCenterPoint() {
        return new LatLng(realmGet$latitude(), realmGet$longitude());
    }

    /**
     * Copies the stored x and y into a new Point on each call, so changing the returned Point
     * leaves the stored values unchanged.
     */
    public Point getCenterScreen() {
        return new Point(realmGet$x(), realmGet$y());
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public float getMapLevel() {
        return realmGet$mapLevel();
    }

    public int getMapType() {
        return realmGet$mapType();
    }

    public long getTravelId() {
        return realmGet$travelId();
    }

    public int getX() {
        return realmGet$x();
    }

    public int getY() {
        return realmGet$y();
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public float realmGet$mapLevel() {
        return mapLevel;
    }

    @Override
    public int realmGet$mapType() {
        return mapType;
    }

    @Override
    public long realmGet$travelId() {
        return travelId;
    }

    @Override
    public int realmGet$x() {
        return x;
    }

    @Override
    public int realmGet$y() {
        return y;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$mapLevel(float mapLevel) {
        this.mapLevel = mapLevel;
    }

    @Override
    public void realmSet$mapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public void realmSet$travelId(long travelId) {
        this.travelId = travelId;
    }

    @Override
    public void realmSet$x(int x) {
        this.x = x;
    }

    @Override
    public void realmSet$y(int y) {
        this.y = y;
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public void setMapLevel(float mapLevel) {
        realmSet$mapLevel(mapLevel);
    }

    public void setMapType(int mapType) {
        realmSet$mapType(mapType);
    }

    public void setTravelId(long travelId) {
        realmSet$travelId(travelId);
    }

    public void setX(int x) {
        realmSet$x(x);
    }

    public void setY(int y) {
        realmSet$y(y);
    }

}
