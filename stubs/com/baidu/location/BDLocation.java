/*
 * Stand-in (not the vendor's code) for the location SDK's com.baidu.location.BDLocation, written from
 * the app's calls: a fix (latitude, longitude, altitude, speed) and its type. The stand-in
 * LocationClient makes it from Android's LocationManager; getLocType() is LOC_TYPE_GPS or
 * LOC_TYPE_NETWORK by the provider, or LOC_TYPE_FAILED (167, the value the app's MapIcons treats as no
 * fix) when the device holds no location. Parcelable because the app passes it in fragment arguments.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    public static final int LOC_TYPE_GPS = 1;
    public static final int LOC_TYPE_NETWORK = 2;
    public static final int LOC_TYPE_FAILED = 167;

    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private int locType = LOC_TYPE_FAILED;

    public BDLocation() {
    }

    /** A fix from Android's location, or a failed one for null. */
    BDLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            altitude = location.getAltitude();
            speed = location.getSpeed();
            locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOC_TYPE_GPS : LOC_TYPE_NETWORK;
        }
    }

    protected BDLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        speed = in.readFloat();
        locType = in.readInt();
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeInt(locType);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public int getLocType() {
        return locType;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + ", " + longitude + ", type=" + locType + "}";
    }
}
