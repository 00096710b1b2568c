/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.Overlay, written from the
 * app's calls: something drawn on the stand-in map (a Marker or a Polyline) that can be removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    final int zIndex;

    Overlay(BaiduMap map, int zIndex) {
        this.map = map;
        this.zIndex = zIndex;
    }

    /** Takes the overlay off its map; calling it again does nothing. */
    public void remove() {
        if (map != null) {
            BaiduMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }
}
