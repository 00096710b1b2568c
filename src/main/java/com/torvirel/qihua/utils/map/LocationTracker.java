package com.torvirel.qihua.utils.map;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wrapper over the Baidu LocationClient. It also remembers the last valid fix it delivered, which
 * counts as available for two minutes.
 */
public class LocationTracker {
    /**
     * Delivery interval while started.
     */
    private static final int SCAN_SPAN_MS = 5000;
    private static final long LOCATION_MAX_AGE_MS = 2 * 60 * 1000;

    private final LocationClient client;
    private BDLocation lastLocation;
    private long lastLocationTime;

    private final BDLocationListener recorder = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (MapIcons.isValidLocation(location)) {
                lastLocation = location;
                lastLocationTime = SystemClock.elapsedRealtime();
            }
        }
    };

    public LocationTracker(Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(recorder);
    }

    /**
     * GPS and network, Baidu coordinates (bd09ll, what the Baidu map draws), repeated every
     * SCAN_SPAN_MS while started.
     */
    public static LocationClientOption createHighAccuracyOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.HIGH_ACCURACY);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(SCAN_SPAN_MS);
        return option;
    }

    public void setOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    public boolean isLocationAvailable() {
        return lastLocation != null && SystemClock.elapsedRealtime() - lastLocationTime <= LOCATION_MAX_AGE_MS;
    }

    /**
     * Registers the listener. A started tracker also delivers a fix at once; a stopped one delivers
     * when started.
     */
    public void requestLocation(BDLocationListener listener) {
        client.registerLocationListener(listener);
        if (client.isStarted()) {
            client.requestLocation();
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public boolean isStarted() {
        return client.isStarted();
    }
}
