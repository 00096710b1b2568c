/*
 * Result of deleting an event, carrying its numeric eventId and string realId, both stored and
 * returned without checks.
 */
package com.torvirel.qihua.data.bo;

/**
 * 删除事件，返回类
 */
public class DeleteEvent {
    private long eventId;
    private String realId;

    public long getEventId() {
        return eventId;
    }
    public String getRealId() {
		return realId;
	}

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
    public void setRealId(String realId) {
		this.realId = realId;
	}
}
