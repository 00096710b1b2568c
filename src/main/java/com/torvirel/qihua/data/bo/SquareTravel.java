package com.torvirel.qihua.data.bo;

import com.torvirel.qihua.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广场卡片: a public travel with the session it is shown through. user is not sent on the card; it
 * is filled on the client from the list's userMap by ownerId.
 */
public class SquareTravel {
    private Travel travel;
    private Session session;
    private long ownerId;
    private Date cardDate;
    private List<String> imageUrls = new ArrayList<>();
    private boolean needHack;
    private User user;

    public Date getCardDate() {
        return cardDate;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public Session getSession() {
        return session;
    }

    public Travel getTravel() {
        return travel;
    }

    /**
     * A non-blank session alias wins; otherwise the travel name, or "" when there is no travel,
     * as HomeTravel does.
     */
    public String getTravelName() {
        String name = travel != null ? travel.getName() : "";
        return session != null && StringUtils.isNotBlank(session.getAlias()) ? session.getAlias() : name;
    }

    public User getUser() {
        return user;
    }

    public String getUserAvatar() {
        return user != null ? user.getPortrait() : "";
    }

    public String getUserName() {
        return user != null ? user.getNick() : "";
    }

    public boolean isNeedHack() {
        return needHack;
    }

    public void setCardDate(Date cardDate) {
        this.cardDate = cardDate;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setNeedHack(boolean needHack) {
        this.needHack = needHack;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTravel(Travel travel) {
        this.travel = travel;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 广场列表类型: most liked, or latest.
     */
    public enum SquareType {
        STARS, RECENT
    }
}
