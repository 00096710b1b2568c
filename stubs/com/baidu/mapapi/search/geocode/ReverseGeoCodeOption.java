/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption,
 * written from the app's calls: the point to reverse-geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
