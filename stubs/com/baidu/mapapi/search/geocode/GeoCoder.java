/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.geocode.GeoCoder, written
 * from the app's calls (AppApplication, MapObservables.reverseGeocode). reverseGeoCode answers
 * asynchronously on the main looper, to the listener set when it was asked, from the point alone:
 *  - address parts are the coordinates at coarser and finer grids: province 1 degree, city 0.1,
 *    district 0.01, street 0.001 (e.g. "29.57°N 106.59°E"); streetNumber is empty;
 *  - the place list is the point itself followed by the points 100 m north, east, south and west of it,
 *    each named by its own coordinates (5 decimals);
 *  - a missing or impossible point (|lat| > 90, |lng| > 180) gives error RESULT_NOT_FOUND.
 * No place names are made up and no network is used.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
    private static final double POI_OFFSET_M = 100;
    private static final double METRES_PER_DEGREE_LAT = 111320;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) return false;
        final OnGetGeoCoderResultListener target = listener;
        final ReverseGeoCodeResult result = answer(option.location);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && target != null) target.onGetReverseGeoCodeResult(result);
            }
        }, token, android.os.SystemClock.uptimeMillis());
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(token);
    }

    static ReverseGeoCodeResult answer(LatLng p) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        if (p == null || Double.isNaN(p.latitude) || Double.isNaN(p.longitude)
                || Math.abs(p.latitude) > 90 || Math.abs(p.longitude) > 180) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return r;
        }
        r.error = SearchResult.ERRORNO.NO_ERROR;
        r.location = p;
        r.addressDetail.province = cell(p, 0);
        r.addressDetail.city = cell(p, 1);
        r.addressDetail.district = cell(p, 2);
        r.addressDetail.street = cell(p, 3);
        r.addressDetail.streetNumber = "";
        double dLat = POI_OFFSET_M / METRES_PER_DEGREE_LAT;
        double cos = Math.cos(Math.toRadians(p.latitude));
        double dLng = cos > 1e-6 ? POI_OFFSET_M / (METRES_PER_DEGREE_LAT * cos) : 0;
        r.poiList.add(poi(p));
        r.poiList.add(poi(new LatLng(Math.min(90, p.latitude + dLat), p.longitude)));
        r.poiList.add(poi(new LatLng(p.latitude, wrap(p.longitude + dLng))));
        r.poiList.add(poi(new LatLng(Math.max(-90, p.latitude - dLat), p.longitude)));
        r.poiList.add(poi(new LatLng(p.latitude, wrap(p.longitude - dLng))));
        return r;
    }

    private static double wrap(double lng) {
        return lng > 180 ? lng - 360 : (lng < -180 ? lng + 360 : lng);
    }

    private static PoiInfo poi(LatLng p) {
        PoiInfo info = new PoiInfo();
        info.location = p;
        info.name = label(p.latitude, p.longitude, 5);
        return info;
    }

    /** The grid cell (south-west corner) holding the point, at 10^-decimals degrees. */
    private static String cell(LatLng p, int decimals) {
        double step = Math.pow(10, -decimals);
        double lat = Math.floor(p.latitude / step + 1e-9) * step;
        double lng = Math.floor(p.longitude / step + 1e-9) * step;
        return label(lat, lng, decimals);
    }

    private static String label(double lat, double lng, int decimals) {
        String f = "%." + decimals + "f";
        return String.format(Locale.US, f + "°%s " + f + "°%s",
                Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E");
    }
}
