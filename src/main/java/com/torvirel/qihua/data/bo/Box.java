package com.torvirel.qihua.data.bo;

import com.baidu.mapapi.model.LatLng;

public class Box {
    private LocationPoint leftBottom;
    private LocationPoint rightTop;

    public LocationPoint getLeftBottom() {
        return leftBottom;
    }

    public LocationPoint getRightTop() {
        return rightTop;
    }

    /**
     * Copies into a new LocationPoint, latitude argument first; a null LatLng throws
     * NullPointerException here, and the same holds for setRightTop.
     */
    public void setLeftBottom(LatLng leftBottom) {
    	this.leftBottom = new LocationPoint(leftBottom.latitude, leftBottom.longitude);
    }
    
    public void setLeftBottom(LocationPoint leftBottom) {
		this.leftBottom = leftBottom;
	}

    public void setRightTop(LatLng rightTop) {
    	 this.rightTop = new LocationPoint(rightTop.latitude, rightTop.longitude);
    }
    
    public void setRightTop(LocationPoint rightTop) {
		this.rightTop = rightTop;
	}
}
