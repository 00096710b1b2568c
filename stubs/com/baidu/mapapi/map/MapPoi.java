/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.MapPoi: the argument of
 * BaiduMap.OnMapClickListener.onMapPoiClick. The app reads none of its members; the stand-in map shows
 * no POIs, so it never makes one.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
