/*
 * Stores one sampled location in Realm and converts it to the app's GeoPoint or to Baidu's LatLng.
 * It can be built from a Baidu BDLocation, which fills only some of the fields. The class has no
 * primary key, so rows are not looked up by id; RealmRoute holds them in its points list.
 */
package com.torvirel.qihua.data.po;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.data.bo.GeoPoint;

import io.realm.RealmObject;
import io.realm.RealmPointRealmProxyInterface;

public class RealmPoint extends RealmObject implements RealmPointRealmProxyInterface {
    private double longitude;
    private double latitude;
    private double verticalAccuracy; // 垂直精度
    private double horizontalAccuracy; // 水平精度
    private double altitude;
    private int floor;
    private double speed;

    public RealmPoint() {
    }

    /**
     * Copies only longitude, latitude, altitude and speed, so floor and both accuracies stay 0. A
     * null location leaves every field at 0, which reads as latitude 0 and longitude 0 rather than
     * as a missing point.
     */
    public RealmPoint(BDLocation location) {
        if (location != null) {
            realmSet$longitude(location.getLongitude());
            realmSet$latitude(location.getLatitude());
            realmSet$altitude(location.getAltitude());
            realmSet$speed(location.getSpeed());
        }
    }

    public double getAltitude() {
        return realmGet$altitude();
    }

    public int getFloor() {
        return realmGet$floor();
    }

    public double getHorizontalAccuracy() {
        return realmGet$horizontalAccuracy();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public double getSpeed() {
        return realmGet$speed();
    }

    public double getVerticalAccuracy() {
        return realmGet$verticalAccuracy();
    }

    @Override
    public double realmGet$altitude() {
        return altitude;
    }

    @Override
    public int realmGet$floor() {
        return floor;
    }

    @Override
    public double realmGet$horizontalAccuracy() {
        return horizontalAccuracy;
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
    public double realmGet$speed() {
        return speed;
    }

    @Override
    public double realmGet$verticalAccuracy() {
        return verticalAccuracy;
    }

    @Override
    public void realmSet$altitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void realmSet$floor(int floor) {
        this.floor = floor;
    }

    @Override
    public void realmSet$horizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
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
    public void realmSet$speed(double speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$verticalAccuracy(double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public void setAltitude(double altitude) {
        realmSet$altitude(altitude);
    }

    public void setFloor(int floor) {
        realmSet$floor(floor);
    }

    public void setHorizontalAccuracy(double horizontalAccuracy) {
        realmSet$horizontalAccuracy(horizontalAccuracy);
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public void setSpeed(double speed) {
        realmSet$speed(speed);
    }

    public void setVerticalAccuracy(double verticalAccuracy) {
        realmSet$verticalAccuracy(verticalAccuracy);
    }

    /**
     * Adds longitude before latitude to the coordinate list, the reverse of the order toLatLng
     * uses, and also sets both as separate fields. For example, latitude 31.2 and longitude 121.5
     * give coordinates [121.5, 31.2].
     */
    public GeoPoint toGeoPoint() {
        GeoPoint geoPoint = new GeoPoint();
        geoPoint.getPoint().getCoordinates().add(realmGet$longitude());
        geoPoint.getPoint().getCoordinates().add(realmGet$latitude());
        geoPoint.setLongitude(realmGet$longitude());
        geoPoint.setLatitude(realmGet$latitude());
        geoPoint.setAltitude(realmGet$altitude());
        geoPoint.setFloor(realmGet$floor());
        // Both accuracies are sent as -1.0 whatever this point holds, so the stored accuracy
        // values never reach the GeoPoint.
        geoPoint.setHorizontalAccuracy(-1.0d);
        geoPoint.setVerticalAccuracy(-1.0d);
        geoPoint.setSpeed(realmGet$speed());
        return geoPoint;
    }

    /**
     * Latitude comes first, the order LatLng takes.
     */
    public LatLng toLatLng() {
        return new LatLng(realmGet$latitude(), realmGet$longitude());
    }

}
