/*
 * Carries a pushed command, one of the NotifyType values, with a count, travel and event ids and
 * gmtMs; plain getters and setters with no validation.
 */
package com.torvirel.qihua.data.bo;

public class PushObject {
    private NotifyType cmd;//推送命令
    private long count;
    private long travelId;
    private long eventId;
    private long gmtMs;

    public NotifyType getCmd() {
        return cmd;
    }

    public long getCount() {
        return count;
    }

    public long getEventId() {
        return eventId;
    }

    public long getGmtMs() {
        return gmtMs;
    }

    public long getTravelId() {
        return travelId;
    }

    public void setCmd(NotifyType cmd) {
        this.cmd = cmd;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setGmtMs(long gmtMs) {
        this.gmtMs = gmtMs;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    /**
     * cmd stays null until setCmd is called, and a switch on a null enum throws
     * NullPointerException, so readers must check it first.
     */
    public enum NotifyType{
        NEW_EVENT,//新增事件
        NEW_RATE//新增评论（点赞）
    }
}
