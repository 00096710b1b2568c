/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.utils.CoordinateConverter, written
 * from the app's call (PublishPresenter.setMediaList: photo GPS point to map point). The stand-in map,
 * location client and geocoder all work in the device's own GPS coordinates, so the conversion gives
 * the same point back.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord == null ? null : new LatLng(coord.latitude, coord.longitude);
    }
}
