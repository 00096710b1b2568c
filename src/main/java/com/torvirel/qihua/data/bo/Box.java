package com.torvirel.qihua.data.bo;

import com.baidu.mapapi.model.LatLng;

public class Box {
    private GISPoint leftBottom;
    private GISPoint rightTop;

    public GISPoint getLeftBottom() {
        return leftBottom;
    }

    public GISPoint getRightTop() {
        return rightTop;
    }

    /**
     * Copies into a new GISPoint, latitude argument first; a null LatLng throws
     * NullPointerException here, and the same holds for setRightTop.
     */
    public void setLeftBottom(LatLng leftBottom) {
    	this.leftBottom = new GISPoint(leftBottom.latitude, leftBottom.longitude);
    }
    
    public void setLeftBottom(GISPoint leftBottom) {
		this.leftBottom = leftBottom;
	}

    public void setRightTop(LatLng rightTop) {
    	 this.rightTop = new GISPoint(rightTop.latitude, rightTop.longitude);
    }
    
    public void setRightTop(GISPoint rightTop) {
		this.rightTop = rightTop;
	}
}
