/*
 * Holds one reaction on an event, a thumb-up or a comment as given by type, with its author, an
 * optional reply target, text, timestamps and a deleted flag. Identity is by id alone. isMyRate
 * compares the author id with the current user held by AppApplication.
 */
package com.torvirel.qihua.data.bo;

import com.torvirel.qihua.AppApplication;

import java.util.Date;

public class Rate {
    private long id;
    private long eventId;
    private long userId;
    private User user;
    public enum Type{
        THUMB_UP,//点赞
        COMMENT//评论
    }
    private Type type;
    private String text;
    private Date gmtCreate;
    private Date gmtModified;
    private long replyUserId;
    private User replyUser;
    private boolean deleted;

    /**
     * Two Rates are equal when their ids match, whatever their other fields; a deleted and an
     * undeleted copy with id 7 are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Rate && ((Rate) o).getId() == id;
    }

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

    public User getReplyUser() {
        return replyUser;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getText() {
        return text;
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

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * False when there is no current user; otherwise true only when the current user's id equals
     * the userId field, which is compared instead of the user object's id.
     */
    public boolean isMyRate(){
        return AppApplication.getAppInstance().getCurrentUser() != null && AppApplication.getAppInstance().getCurrentUser().getId() == userId;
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

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setText(String text) {
        this.text = text;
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
}
