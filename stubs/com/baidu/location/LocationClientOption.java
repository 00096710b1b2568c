/*
 * Stand-in (not the vendor's code) for the location SDK's com.baidu.location.LocationClientOption: the
 * settings of the stand-in LocationClient. The mode picks the providers read (HIGH_ACCURACY: GPS then
 * network; BATTERY_SAVING: network; DEVICE_SENSORS: GPS), setOpenGps(false) leaves GPS out, scanSpan
 * (ms, 0 = once) repeats delivery while started, and the coordinate type is recorded only: points are
 * reported as the device holds them.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        HIGH_ACCURACY, BATTERY_SAVING, DEVICE_SENSORS
    }

    LocationMode mode = LocationMode.HIGH_ACCURACY;
    boolean openGps = true;
    int scanSpan;
    String coorType;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode != null ? mode : LocationMode.HIGH_ACCURACY;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpanMs) {
        this.scanSpan = Math.max(0, scanSpanMs);
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
