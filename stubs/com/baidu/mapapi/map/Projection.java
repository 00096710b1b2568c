/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.Projection, written from the
 * app's call (MapIcons.toLatLng): converts screen pixels of the map view to coordinates for
 * the map's current status, with a Web-Mercator plane whose width is 256 * 2^zoom pixels.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
