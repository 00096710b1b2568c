/*
 * Holds a route color and a list of routes, and turns the routes' line points into polylines.
 * getPoints merges every valid point of every route in order. It then cuts the sequence wherever
 * two neighbouring points lie farther apart than the allowed distance and drops pieces of two
 * points or fewer.
 */
package com.torvirel.qihua.data.bo;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.map.MapIcons;

import java.util.ArrayList;
import java.util.List;

public class FeedRoute {
	private static final String TAG = LogUtils.getTag( FeedRoute.class );
	private String routeColor;
    private List<Route> routes;
    /**
     * 十六进制颜色
     */
    public int getColor() {
    	int color;
    	try {
    		color = Color.parseColor( routeColor );
		} catch (Exception e) {
			LogUtils.logError(TAG, e.toString());
			// A bad color here falls back to the color_0092ff resource rather than the primary
			// color.
			color = DisplayUtils.getColor( R.color.color_0092ff);
		}
    	return color;
	}
    /**
     * 获取点。
     * 
     * @param maxDistance 最大距离
     * @return 限制最大距离下的点
     */
    public List<List<LatLng>> getPoints( double maxDistance){
    	List<LatLng>  points;
    	List<List<LatLng>>  result;
    	/**
    	 * 默认最大距离为150
    	 */
		if (maxDistance == 0) {
			// Zero means use the default of 150, compared against DistanceUtil.getDistance.
			maxDistance = 150d;
		}
    	points = new ArrayList<LatLng>();
    	/**
		 * 1.得到所有点
		 */
    	LatLng latLng;
    	for (Route route : routes) {
    		if ( route.getLine() != null
    				&& CollectionUtils.isNotEmpty(route.getLine().getPoints()) ) {
    			for (GeoPoint geoPoint : route.getLine().getPoints()) {
    				latLng = geoPoint.toLatLng();
    				// Points that MapIcons rejects are dropped before splitting, so a single gap
    				// check may span them.
    				if ( MapIcons.isValidLatLng( latLng )  ) {
    					points.add( latLng );
					}
				}
    		}
		}
    	if (CollectionUtils.isEmpty( points )) {
    		result = new ArrayList<List<LatLng>>();
    	}else{
    		/**
			 * 2.过滤符合条件点
			 */
            result = new ArrayList<List<LatLng>>();
            LatLng prevLatLng;
            List<LatLng> curLines = new ArrayList<LatLng>();
            curLines.add( points.get( 0 ));
            for (int i = 1; i < points.size(); i++) {
            	prevLatLng = curLines.get( curLines.size() -1 );
            	latLng = points.get( i );
				// Example with maxDistance 150: points A, B, C, D, E where C to D is 400 apart. A,
				// B, C is stored as a segment and the list restarts at D; the final D, E has only
				// two points, so it is discarded.
				if ( DistanceUtil.getDistance(prevLatLng, latLng ) > maxDistance ) {
					/**
					 * 2.1如果不连续，则隔开
					 */
					if (CollectionUtils.isNotEmpty( curLines ) && curLines.size() > 2) {
						// A copy is stored because curLines is cleared and reused for the next
						// segment.
						result.add(  new ArrayList<LatLng>(curLines) );
					}
					curLines.clear();
				}
				/**
				 * 2.2所有点都加入
				 */
				curLines.add( latLng );
			}
            if ( CollectionUtils.isNotEmpty( curLines) && curLines.size() > 2 ) {
            	result.add(  new ArrayList<LatLng>(curLines) );
            }

    	}
    	return result;
    }

    public String getRouteColor() {
        return routeColor;
    }
    public List<Route> getRoutes() {
        return routes;
    }
    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }
    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

}
