/*
 * Plain holder for one marker: the travel, session and event ids it belongs to, a related count, a
 * thumbnail URI, a resource id and a GeoPoint location. No field is checked, so ids default to 0
 * and references to null. HomeTravel.initImageForTravel reads thumbURI from each marker to fill
 * the travel's image list.
 */
package com.torvirel.qihua.data.bo;

public class HomeMarker {
    private long travelId;
    private long sessionId;
    private long eventId;
    private int relatedCount;
    private String thumbURI;
    private long resId;
    private GeoPoint location;

    public long getEventId() {
        return eventId;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public int getRelatedCount() {
        return relatedCount;
    }

    public long getResId() {
        return resId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getThumbURI() {
        return thumbURI;
    }

    public long getTravelId() {
        return travelId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public void setRelatedCount(int relatedCount) {
        this.relatedCount = relatedCount;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setThumbURI(String thumbURI) {
        this.thumbURI = thumbURI;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }
}
