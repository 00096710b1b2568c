/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the
 * forward-geocode answer type named in OnGetGeoCoderResultListener. The app asks no forward geocode,
 * so the stand-in never makes one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
