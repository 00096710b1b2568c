/*
 * Holds the columns of one media-store image row, filled through setters, and passes it between
 * Android components as a Parcel. Identity rests on id alone: equals and hashCode ignore every
 * other field, so two beans for the same row match in a set or list lookup even when their titles,
 * sizes or dates differ. Only latitude, longitude and originalPath have getters; the other fields
 * are written by setters and read back only by the parcel constructor.
 */
package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the device's media store. Two beans are equal when they have the same id, so a
 * bean that went through a Parcel still matches its original.
 */
public class MediaBean implements Parcelable {
    private long id;
    private String title;
    private String originalPath;
    private String bucketId;
    private String bucketDisplayName;
    private String mimeType;
    private long createDate;
    private long modifiedDate;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private int orientation;
    private long length;

    /**
     * Leaves every field at its Java default (0, 0.0 or null) until the setters fill it; such a
     * bean has id 0, so all unfilled beans are equal to one another.
     */
    public MediaBean() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected MediaBean(Parcel in) {
        // Each read must sit at the same position as its write in writeToParcel and use the same
        // type; moving or adding a field on one side only shifts every later value, so a width
        // could be read back as a height.
        id = in.readLong();
        title = in.readString();
        originalPath = in.readString();
        bucketId = in.readString();
        bucketDisplayName = in.readString();
        mimeType = in.readString();
        createDate = in.readLong();
        modifiedDate = in.readLong();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        orientation = in.readInt();
        length = in.readLong();
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false; a subclass instance with the
        // same id counts as equal.
        return o instanceof MediaBean && ((MediaBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same result as
        // Long.hashCode: id 0x100000002 gives 1 ^ 2 = 3, and equal ids always hash alike.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(originalPath);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(mimeType);
        dest.writeLong(createDate);
        dest.writeLong(modifiedDate);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(orientation);
        dest.writeLong(length);
    }
}
