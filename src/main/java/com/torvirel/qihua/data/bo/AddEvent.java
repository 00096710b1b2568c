/*
 * Response to an event creation, pairing the created event with its list of resources.
 */
package com.torvirel.qihua.data.bo;

import java.util.List;

/**
 *  添加事件 post 返回值
 */
public class AddEvent {
    private Event event;
    private List<Resource> resources;

    public Event getEvent() {
        return event;
    }
    /**
     * Returns the event's realId, or an empty string when the event or its realId is null, so
     * callers never get null.
     */
    public String getRealId() {
    	String eventRealId;
    	if (event != null && event.getRealId() != null) {
    		eventRealId =  event.getRealId();
    	}else{
    		eventRealId = "";
    	}
        return eventRealId;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

}
