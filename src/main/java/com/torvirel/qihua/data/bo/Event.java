/*
 * Data holder for one event: who posted it (userId, user), its session, text, resources by id and
 * as objects, location with description, time, kind, visibility, timestamps and a deleted flag. It
 * only stores values. FeedCard and AddEvent read realId, text, location, user and type from it and
 * supply defaults when it is absent.
 */
package com.torvirel.qihua.data.bo;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 事件
 */
public class Event {
    /**
     * Marked Expose(serialize = false, deserialize = false), so a Gson instance that honors Expose
     * annotations skips realId both ways. It is also the only public field, and can be set
     * directly or through setRealId.
     */
    public @Expose(serialize = false, deserialize = false) String realId;
    /**
     * id and eventId are separate fields with separate accessors; FeedCard.getId reads id, not
     * eventId.
     */
    private long id;
    private long userId;
    private long sessionId;
    private String text;
    /**
     * resIds and resources are independent: setting one does not update the other.
     */
    private Set<Long> resIds;
    private List<Resource> resources;
    private GeoPoint location;
    private String locationDesc;
    private Date time;
    private Type type;
    private long eventId;
    private Visibility visibility;
    private User user;
    private Date gmtCreate;
    private Date gmtModified;
    private boolean deleted;

    public long getEventId() {
		return eventId;
	}
    public Date getGmtCreate() {
		return gmtCreate;
	}
    public Date getGmtModified() {
		return gmtModified;
	}
    public long getId() {
        return id;
    }
    public GeoPoint getLocation() {
        return location;
    }
    public String getLocationDesc() {
        return locationDesc;
    }
    public String getRealId() {
        return realId;
    }
    public Set<Long> getResIds() {
        return resIds;
    }
    public List<Resource> getResources() {
        return resources;
    }
    public long getSessionId() {
        return sessionId;
    }
    public String getText() {
        return text;
    }
    public Date getTime() {
        return time;
    }
    public Type getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
		return userId;
	}
    public Visibility getVisibility() {
        return visibility;
    }
    public boolean isDeleted() {
        return deleted;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public void setEventId(long eventId) {
		this.eventId = eventId;
	}
    public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
    public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

    public void setId(long id) {
        this.id = id;
    }
    public void setLocation(GeoPoint location) {
        this.location = location;
    }
    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }
    public void setRealId(String realId) {
        this.realId = realId;
    }
    public void setResIds(Set<Long> resIds) {
        this.resIds = resIds;
    }
    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setTime(Date time) {
        this.time = time;
    }
    public void setType(Type type) {
        this.type = type;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public void setUserId(long userId) {
		this.userId = userId;
	}
    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Kind of event; FeedCard treats IMAGE specially when deciding how many images a card has.
     */
    public enum Type {
        TEXT, IMAGE, VIDEO, ENTRY,
    }
}
