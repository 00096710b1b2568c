/*
 * Realm stores this latitude/longitude pair as a RealmObject subclass and builds instances through
 * the public no-argument constructor.
 */
package com.torvirel.qihua.data.bo;

import io.realm.RealmObject;

/**
 * 这个点只用于 Realm
 */
public class GISPoint extends RealmObject {
    private double longitude;
    private double latitude;

    public GISPoint() {
    }

    /**
     * Takes latitude first, the reverse of GeoPoint(double, double), which takes longitude first.
     */
    public GISPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
