/*
 * Feed card wrapping one Event together with its rates, its own resource list, a route color, a
 * LOCAL or REMOTE origin and an upload-failed flag. Most getters read through the event and fall
 * back to 0, an empty string or null when the event is missing, so a card can be queried before
 * its event is set. isMyCard compares the event's userId with the current user held by the
 * application singleton.
 */
package com.torvirel.qihua.data.bo;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程feed卡片
 *
 * 存储事件，以及对评论的列表
 */
public class FeedCard {

	/**
	 * 类型，本地还是远程
	 */
	public static enum TYPE {LOCAL, REMOTE};
	private static final String TAG = LogUtils.getTag( FeedCard.class );
	/**
	 * 事件
	 */
    private Event event;
    /**
     * 卡片类型
     */
    private TYPE type = TYPE.REMOTE;//local, remote
    /**
     * 评论对象
     */
    private List<Rate> rates = new ArrayList<Rate>();
    /**
     * 资源对象
     */
    private List<Resource> resources = new ArrayList<Resource>();

    /**
     * Defaults to a parseable red hex value, so getColor falls back only after a blank or invalid
     * color is set.
     */
    private String routeColor = "#FF3939";
    private boolean uploadFailed = false;

    public Date getCardTime() {
    	Date date;
    	if ( event != null && event.getGmtCreate() != null) {
    		date = event.getGmtCreate();
    	}else{
			// Without an event creation time a fresh Date is built, so repeated calls return
			// different times.
			date = new Date();
		}
		return date;
	}
    /**
     * 得到十六进制颜色
     */
    public int getColor() {
        int color;
        if (StringUtils.isNotBlank( routeColor )) {
            try {
                // A string that cannot be parsed, such as "FF3939" without the leading hash, is
                // logged and replaced by the primary theme color.
                color = Color.parseColor(routeColor);
            } catch (Exception e) {
            	LogUtils.logError(TAG, e.toString());
                color = DisplayUtils.getColor(R.color.color_primary);
            }
        }else{
        	color = DisplayUtils.getColor(R.color.color_primary);
        }
        return color;

    }

    /**
     * 获取事件
     */
    public Event getEvent() {
        return event;
    }
    /**
     * 获取事件id
     */
    public long getId() {
        return event != null ? event.getId() : 0;
    }
    /**
     * 获取经纬度
     */
    public LatLng getLocation() {
        return (event != null && event.getLocation() != null) ? event.getLocation().toLatLng() : null;
    }
    /**
     * 位置信息
     */
    public String getLocationString() {
        return (event != null && StringUtils.isNotBlank(event.getLocationDesc()))?event.getLocationDesc():"";
    }
    /**
     * 获取评论
     */
    public List<Rate> getRates(){
    	return rates;
    }
    /**
     * 唯一id
     */
    public String getRealId() {
    	String realId;
    	if ( event != null && event.getRealId() != null) {
    		realId =  event.getRealId();
    	}else{
    		realId = "";
    	}
        return realId;
    }
    /**
     * 获取资源对象
     */
    public List<Resource> getResources() {
        return resources;
    }

    public String getRouteColor() {
        return routeColor;
    }
    /**
     * 对话id
     */
    public long getSessionId() {
        return event != null ? event.getSessionId() : 0;
    }
    
    /**
     * 标题
     */
    public String getText() {
        // Returns the event's text as is, which can be null; the empty string applies only when
        // the event is missing.
        return event != null ? event.getText() : "";
    }
    /**
     * 卡片类型
     */
    public TYPE getType() {
        return type;
    }
    /*
     * 用户对象
     */
    public User getUser() {
        return event != null ? event.getUser() : null;
    }

    /*
     * 用户头像
     */
    public String getUserAvatar() {
        // Empty string when there is no event or no user on it.
        return getUser() != null ? getUser().getPortrait() : "";
    }
    /**
     *用户昵称
     */
    public String getUserName() {
        return event != null && event.getUser() != null ? event.getUser().getNick() : "";
    }
    /**
     * 是否有图片
     */
    public boolean hasImage(){
    		// Checks the card's own resources list, not the event's. With an IMAGE event, 0
    		// resources gives false for both checks, 1 gives hasOneImage, and 2 or more gives
    		// hasImage.
    		return 	event != null 
    				&& event.getType() == Event.Type.IMAGE
    				&& CollectionUtils.isNotEmpty(resources)
    				&& resources.size() > 1;
    }

    /**
     * 是否只是一张图片
     */
    public boolean hasOneImage(){
		return 	event != null 
				&& event.getType() == Event.Type.IMAGE 
				&& CollectionUtils.isNotEmpty(resources)
				&& resources.size() == 1;
}
    /** 
     * 是否有标题
     */
    public boolean hasText() {
        return event != null && StringUtils.isNotBlank(event.getText());
    }
    /**
     * 是否是我的
     */
    public boolean isMyCard() {
        // Expects the application singleton to hold a current user when the event exists; the
        // comparison is by numeric id.
        return event != null && event.getUserId() == AppApplication.getAppInstance().getCurrentUser().getId();
    }
    /**
     * 是否上传失败
     */
    public boolean isUploadFailed() {
		return uploadFailed;
	}
    public void setEvent(Event event) {
        this.event = event;
    }
    
    public void setRates(List<Rate> rates) {
		this.rates = rates;
	}
    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setUploadFailed(boolean uploadFailed) {
		this.uploadFailed = uploadFailed;
	}
}
