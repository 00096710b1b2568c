/*
 * Carries one share record of a travel session, naming the travel and session it covers, its
 * target and its creation time, through plain getters and setters with no parceling.
 */
package com.torvirel.qihua.data.bo;

import java.util.Date;

/**
 * 分享: sent without an id; the server returns it with one, which the share page URL embeds.
 */
public class Share {
    /**
     * Stays 0 until the server's reply is read into it.
     */
    private long id;
    private long travelId;
    private long sessionId;
    private Target target;
    private Date gmtCreate;

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public long getId() {
        return id;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Target getTarget() {
        return target;
    }

    public long getTravelId() {
        return travelId;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    /**
     * OWN is the only target value.
     */
    public enum Target {
        OWN
    }
}
