/*
 * Wraps an ordered list of GeoPoint as a line typed LineString; the list starts empty, and
 * getPoints hands out the field itself, so callers can add to it.
 */
package com.torvirel.qihua.data.bo;

import java.util.ArrayList;
import java.util.List;

public class GeoLineString {
    private List<GeoPoint> points;

    public GeoLineString() {
        points = new ArrayList<>();
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    /**
     * Constant whatever points are held.
     */
    public String getType() {
        return "LineString";
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = points;
    }
}
