/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.MapStatus, written from the
 * app's calls: the camera of the stand-in map, i.e. the point looked at (target), the screen point it
 * is shown at (targetScreen) and the zoom level. Parcelable because HomeFragment keeps it in its
 * arguments.
 *
 * A status from the map (getMapStatus, listener callbacks) has every field set. A status built with the
 * Builder may leave fields out (null target or targetScreen, zoom not set): applying it keeps the map's
 * current value for those.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus implements Parcelable {
    public final LatLng target;
    public final Point targetScreen;
    public final float zoom;
    /** False when built without a zoom: applying the status keeps the map's zoom. */
    final boolean zoomSet;

    MapStatus(LatLng target, Point targetScreen, float zoom, boolean zoomSet) {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
        this.zoomSet = zoomSet;
    }

    MapStatus(Parcel in) {
        target = in.readParcelable(LatLng.class.getClassLoader());
        targetScreen = in.readInt() != 0 ? new Point(in.readInt(), in.readInt()) : null;
        zoom = in.readFloat();
        zoomSet = in.readInt() != 0;
    }

    public static final Creator<MapStatus> CREATOR = new Creator<MapStatus>() {
        @Override
        public MapStatus createFromParcel(Parcel in) {
            return new MapStatus(in);
        }

        @Override
        public MapStatus[] newArray(int size) {
            return new MapStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, flags);
        dest.writeInt(targetScreen != null ? 1 : 0);
        if (targetScreen != null) {
            dest.writeInt(targetScreen.x);
            dest.writeInt(targetScreen.y);
        }
        dest.writeFloat(zoom);
        dest.writeInt(zoomSet ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", targetScreen=" + targetScreen + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private Point targetScreen;
        private float zoom;
        private boolean zoomSet;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen != null ? new Point(targetScreen) : null;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            this.zoomSet = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, targetScreen, zoom, zoomSet);
        }
    }
}
