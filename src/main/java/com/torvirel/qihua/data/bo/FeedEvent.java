/*
 * Groups a list of events under one route color string and turns that string into a color int.
 */
package com.torvirel.qihua.data.bo;

import android.graphics.Color;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;

import java.util.List;

public class FeedEvent {
	private static final String TAG = LogUtils.getTag( FeedEvent.class );
    private String routeColor;

    private List<Event> events;
    /**
     * 十六进制颜色
     */
    public int getColor() {
    	int color;
    	// Any exception from parsing, including one from a null or malformed routeColor, is logged
    	// and replaced by the primary theme color, so getColor does not throw on a bad string.
    	try {
    		color = Color.parseColor( routeColor );
		} catch (Exception e) {
			LogUtils.logError(TAG, e.toString());
			color = DisplayUtils.getColor( R.color.color_primary);
		}
    	return color;
	}

    public List<Event> getEvents() {
        return events;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

}
