/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.MapStatusUpdate, written from
 * the app's calls: a change of camera, made by MapStatusUpdateFactory and applied by the stand-in
 * BaiduMap (setMapStatus / animateMapStatus), which works out the resulting MapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final int NEW_STATUS = 0;
    static final int ZOOM_BY = 1;
    static final int BOUNDS = 2;

    final int kind;
    MapStatus status;
    float zoomDelta;
    LatLngBounds bounds;
    int width, height;

    MapStatusUpdate(int kind) {
        this.kind = kind;
    }
}
