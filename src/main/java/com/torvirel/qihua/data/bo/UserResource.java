/*
 * Pairs a User with a list of Resource items and moves both through a Parcel, the user first and
 * the list second. The Parcel constructor must read them in that same order.
 */
package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用户活动容器
 */
public class UserResource implements Parcelable {

    private User user;

    private List<Resource> resources;

    public UserResource() {
    }

    protected UserResource(Parcel in) {
        // writeParcelable also stores the class name, so reading back needs User's class loader to
        // find User.CREATOR.
        user = in.readParcelable(User.class.getClassLoader());
        // A null list written by writeTypedList comes back as null, not as an empty list.
        resources = in.createTypedArrayList(Resource.CREATOR);
    }

    public static final Creator<UserResource> CREATOR = new Creator<UserResource>() {
        @Override
        public UserResource createFromParcel(Parcel in) {
            return new UserResource(in);
        }

        @Override
        public UserResource[] newArray(int size) {
            return new UserResource[size];
        }
    };

    public List<Resource> getResources() {
        return resources;
    }

    public User getUser() {
        return user;
    }

    /**
     * These two getters fall back to an empty string only when user is null. A user with no
     * portrait or nick still gives null.
     */
    public String getUserAvatar() {
        return user != null ? user.getPortrait() : "";
    }

    public String getUserName() {
        return user != null ? user.getNick() : "";
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.resources);
    }
}
