/*
 * Point in GeoJSON-like shape: getType always reports "Point", and the coordinates hold longitude
 * at index 0 and latitude at index 1.
 */
package com.torvirel.qihua.data.bo;

import java.util.ArrayList;
import java.util.List;

public class BasicPoint {
    private List<Double> coordinates;

    /**
     * The no-arg form leaves the coordinate list empty.
     */
    public BasicPoint() {
        coordinates = new ArrayList<>();
    }

    public BasicPoint(double lng,double lat) {
    	coordinates = new ArrayList<>(2);
    	coordinates.add(0, lng);
    	coordinates.add(1, lat);
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }
    public String getType() {
    	return "Point";
    }
   public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }
}
