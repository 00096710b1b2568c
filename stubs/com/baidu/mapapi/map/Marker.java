/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.Marker, written from the app's
 * calls (remove, setAlpha). getPosition is there for tests that pick a marker from
 * BaiduMap.getOverlays() before BaiduMap.performMarkerClick(marker).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final float anchorX, anchorY;
    final BitmapDescriptor icon;
    float alpha = 1f;

    Marker(BaiduMap map, MarkerOptions o) {
        super(map, o.zIndex);
        position = o.position;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        icon = o.icon;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        if (map != null) map.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }
}
