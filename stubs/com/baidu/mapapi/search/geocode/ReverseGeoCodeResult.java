/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult,
 * written from the app's calls (LocationInfo): the point asked about, its address parts
 * (getAddressDetail: province, city, district, street, streetNumber) and nearby places (getPoiList).
 * The stand-in GeoCoder fills it from the coordinates alone.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    LatLng location;
    AddressComponent addressDetail = new AddressComponent();
    List<PoiInfo> poiList = new ArrayList<>();

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
