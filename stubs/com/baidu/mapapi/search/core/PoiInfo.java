/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.core.PoiInfo, written from
 * the app's calls (LocationInfo reads name and location).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public LatLng location;
}
