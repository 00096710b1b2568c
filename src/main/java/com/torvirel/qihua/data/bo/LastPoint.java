/*
 * Pairs a GeoPoint with its gmtCreate Date as a plain holder with no checks, so either may be
 * null.
 */
package com.torvirel.qihua.data.bo;

import java.util.Date;

public class LastPoint {
    private GeoPoint point;
    private Date gmtCreate;

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }
}
