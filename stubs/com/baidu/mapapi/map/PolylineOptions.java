/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.PolylineOptions, written from
 * the app's calls: width, points, dottedLine and customTexture.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects line settings for create; points copies the caller's list, so later changes to that
 * list never reach the Polyline.
 */
public final class PolylineOptions extends OverlayOptions {
    int width = 5;
    List<LatLng> points = new ArrayList<>();
    boolean dottedLine;
    BitmapDescriptor customTexture;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points must not be null");
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        return new Polyline(map, this);
    }
}
