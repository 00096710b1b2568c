/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.Polyline: the line overlay
 * that BaiduMap.addOverlay(PolylineOptions) returns (the app keeps it as an Overlay and removes it).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points;
    final int width;
    final boolean dottedLine;
    final BitmapDescriptor texture;

    Polyline(BaiduMap map, PolylineOptions o) {
        super(map, 0);
        points = new ArrayList<>(o.points);
        width = o.width;
        dottedLine = o.dottedLine;
        texture = o.customTexture;
    }
}
