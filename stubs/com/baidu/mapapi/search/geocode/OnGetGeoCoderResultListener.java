/*
 * Stand-in (not the vendor's code) for the map SDK's
 * com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener, written from the app's implementation
 * in MapObservables.reverseGeocode.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
