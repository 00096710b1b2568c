/*
 * Describes a route line belonging to one session, with a BigInteger id, timestamps and a
 * GeoLineString; validate checks the two fields a route needs before use.
 */
package com.torvirel.qihua.data.bo;

import com.google.gson.annotations.Expose;

import java.math.BigInteger;
import java.util.Date;

public class Route {
    private BigInteger id;
    @Expose(serialize = false, deserialize = false)
    private String realId;
    private Date gmtCreate;
    private Date gmtModified;
    private long sessionId;
    private GeoLineString line;

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public BigInteger getId() {
        return id;
    }

    public GeoLineString getLine() {
        return line;
    }

    public String getRealId() {
        return realId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public void setLine(GeoLineString line) {
        this.line = line;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Throws IllegalArgumentException when sessionId is 0 or negative or line is null; id,
     * timestamps and the point list are not checked, so a line with no points passes.
     */
    public void validate() {
        if (sessionId <= 0) throw new IllegalArgumentException("sessionID not set");
        if (line == null) throw new IllegalArgumentException("route line not set");
    }
}
