/*
 * Stand-in (not the vendor's code) for the location SDK's com.baidu.location.LocationClient: a device
 * service reporting the location Android's LocationManager holds (getLastKnownLocation of the GPS and
 * network providers, the newer one when both have a fix; in Robolectric a test sets it through
 * ShadowLocationManager). start() and requestLocation() deliver it to the registered listeners on the
 * main looper; while started with a scan span it is delivered again every span. Without a fix (or
 * without the location permission) listeners get a BDLocation of type LOC_TYPE_FAILED.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.postAtTime(periodic, token, SystemClock.uptimeMillis());
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(token);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one delivery of the current location; returns 0. */
    public int requestLocation() {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                deliverNow();
            }
        }, token, SystemClock.uptimeMillis());
        return 0;
    }

    /** Delivers once when started, then again every scan span while started. */
    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliverNow();
            if (started && option.scanSpan > 0) {
                handler.postAtTime(this, token, SystemClock.uptimeMillis() + option.scanSpan);
            }
        }
    };

    private void deliverNow() {
        BDLocation location = new BDLocation(readDevice());
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }

    private Location readDevice() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        boolean gps = option.openGps && option.mode != LocationClientOption.LocationMode.BATTERY_SAVING;
        boolean network = option.mode != LocationClientOption.LocationMode.DEVICE_SENSORS;
        Location best = null;
        if (gps) best = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (network) {
            Location net = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
            if (net != null && (best == null || net.getTime() > best.getTime())) best = net;
        }
        return best;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
