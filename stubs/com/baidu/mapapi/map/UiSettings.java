/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.UiSettings, written from the
 * app's calls. Of the switches only the zoom gestures one changes the stand-in's behaviour (a double
 * tap zooms in by itself only while it is on); the stand-in has no compass, rotation or tilt.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
