/*
 * Bundles query inputs: a user id, a Box and a max flag. The getters and setters check nothing, so
 * box may be null.
 */
package com.torvirel.qihua.data.bo;

public class HomeQueryParam {
    private long userId;
    private Box box;
    private boolean max;

    public Box getBox() {
        return box;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMax() {
        return max;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public void setMax(boolean max) {
        this.max = max;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
