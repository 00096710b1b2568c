/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory,
 * written from the app's calls: newMapStatus, zoomBy, zoomIn and newLatLngBounds(bounds, width, height).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate u = new MapStatusUpdate(MapStatusUpdate.NEW_STATUS);
        u.status = status;
        return u;
    }

    public static MapStatusUpdate zoomBy(float delta) {
        MapStatusUpdate u = new MapStatusUpdate(MapStatusUpdate.ZOOM_BY);
        u.zoomDelta = delta;
        return u;
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    /** Centres the bounds and picks the largest zoom at which they fit a width x height pixel box. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate u = new MapStatusUpdate(MapStatusUpdate.BOUNDS);
        u.bounds = bounds;
        u.width = width;
        u.height = height;
        return u;
    }
}
