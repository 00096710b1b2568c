/*
 * Describes a place as coordinates, an administrative address and an optional POI name, built from
 * a Baidu reverse-geocode result and carried through Android Parcels. fromGeoCodeResult yields one
 * entry per POI and fromGeoCodeResultOne a single entry. getAddress and getSimpleAddress join the
 * parts with a middle dot. The Parcel constructor and writeToParcel must handle the fields in the
 * same order.
 */
package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationInfo implements Parcelable{
    private LatLng location;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    private String poiName;

    public LocationInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: location, province, city,
     * district, street, streetNumber, poiName. Changing one side without the other misaligns every
     * later field.
     */
    protected LocationInfo(Parcel in) {
        location = in.readParcelable(LatLng.class.getClassLoader());
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        poiName = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this public static field, which Parcelable
     * requires to be named CREATOR.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    /**
     * Returns an empty list when result is null or has no POIs. Otherwise it builds one entry per
     * POI in list order, each taking that POI's location and name and sharing the same address
     * detail, which must then be non-null.
     */
    public static List<LocationInfo> fromGeoCodeResult(ReverseGeoCodeResult result) {
        List<LocationInfo> locs = new ArrayList<>();
        if (result != null && CollectionUtils.isNotEmpty(result.getPoiList())) {
            for (PoiInfo poiInfo : result.getPoiList()) {
                LocationInfo info = new LocationInfo();
                info.setLocation(poiInfo.location);
                info.setPoiName(poiInfo.name);
                info.setProvince(result.getAddressDetail().province);
                info.setCity(result.getAddressDetail().city);
                info.setDistrict(result.getAddressDetail().district);
                info.setStreet(result.getAddressDetail().street);
                info.setStreetNumber(result.getAddressDetail().streetNumber);
                locs.add(info);
            }
        }
        return locs;
    }

    /**
     * result must be non-null. The location starts as the result's own, then is replaced by the
     * first POI's location, along with its name, when the POI list is non-empty; otherwise poiName
     * stays null.
     */
    public static LocationInfo fromGeoCodeResultOne(ReverseGeoCodeResult result){
        LocationInfo info = new LocationInfo();
        info.setProvince(result.getAddressDetail().province);
        info.setCity(result.getAddressDetail().city);
        info.setDistrict(result.getAddressDetail().district);
        info.setStreet(result.getAddressDetail().street);
        info.setStreetNumber(result.getAddressDetail().streetNumber);
        info.setLocation(result.getLocation());
        if(CollectionUtils.isNotEmpty(result.getPoiList())){
            PoiInfo poi = result.getPoiList().get(0);
            info.setLocation(poi.location);
            info.setPoiName(poi.name);
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins the non-blank parts with "·" in the order province, city, district, street,
     * streetNumber, skipping city when it equals province: province "A", city "A", district "B"
     * gives "A·B". A blank province leaves a leading separator, so city "C" alone gives "·C"; all
     * blank gives "".
     */
    public String getAddress() {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(province)) {
            builder.append(province);
        }
        if (StringUtils.isNotBlank(city) && !city.equals(province)) {
            builder.append("·");
            builder.append(city);
        }
        if (StringUtils.isNotBlank(district)) {
            builder.append("·");
            builder.append(district);
        }
        if (StringUtils.isNotBlank(street)) {
            builder.append("·");
            builder.append(street);
        }
        if (StringUtils.isNotBlank(streetNumber)) {
            builder.append("·");
            builder.append(streetNumber);
        }
        return builder.toString();
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Same joining rule over city, district and poiName only; a blank city leaves a leading "·",
     * so district "D" with poiName "P" gives "·D·P".
     */
    public String getSimpleAddress() {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(city)) {
            builder.append(city);
        }
        if (StringUtils.isNotBlank(district)) {
            builder.append("·");
            builder.append(district);
        }
        if (StringUtils.isNotBlank(poiName)) {
            builder.append("·");
            builder.append(poiName);
        }
        return builder.toString();
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(poiName);
    }
}
