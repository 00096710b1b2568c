/*
 * Holds one geographic fix with altitude, speed, accuracies and floor, and converts it to a Baidu
 * LatLng for map use. Coordinates can live in two places: the latitude/longitude fields, which
 * toLatLng reads, and the nested BasicPoint. The constructors set one or the other, never both.
 */
package com.torvirel.qihua.data.bo;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class GeoPoint {
    private double latitude;
    private double longitude;
    private double altitude;
    private double speed;
    private double verticalAccuracy;//垂直精度，GPS定位时矢量高度精度
    private double horizontalAccuracy;//水平精度，GPS定位时为设备的水平面定位半径精度
    private int floor;//楼层信息

    private BasicPoint point;

    public GeoPoint() {
        point = new BasicPoint();
    }

    /**
     * Only the nested BasicPoint receives the coordinates; latitude and longitude stay 0.0, so
     * toLatLng returns null until they are set.
     */
    public GeoPoint(double longitude, double latitude) {
        point = new BasicPoint(longitude, latitude);
    }

    /**
     * With a null loc every field keeps its default and point stays null; otherwise both
     * accuracies become -1 rather than being read from loc, floor stays 0 and point stays null.
     */
    public GeoPoint(BDLocation loc){
        if(loc != null){
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            altitude = loc.getAltitude();
            speed = loc.getSpeed();
            verticalAccuracy = -1;
            horizontalAccuracy = -1;
        }
    }

    public double getAltitude() {
        return altitude;
    }

    public int getFloor() {
        return floor;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public BasicPoint getPoint() {
        return point;
    }

    public double getSpeed() {
        return speed;
    }

    public double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setHorizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPoint(BasicPoint point) {
        this.point = point;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setVerticalAccuracy(double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    /**
     * Treats a point within 0.000001 of zero on both axes as unset and returns null: (0.0000005,
     * 0.0) gives null, while (0.0, 1.0) gives LatLng(0.0, 1.0), since LatLng takes latitude first.
     */
    public LatLng toLatLng(){
        if(Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001)return null;
        return new LatLng(latitude,longitude);
    }
}
