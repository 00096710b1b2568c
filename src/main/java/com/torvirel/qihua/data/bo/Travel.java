/*
 * Holds one travel's id, name, owner, visibility, timestamps and image URL list, and moves it
 * between components through a Parcel. The parcel form keeps a fixed field order, stores the
 * visibility as its ordinal and each date as epoch milliseconds, and restores the image list as a
 * new ArrayList.
 */
package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程
 *
 * imageUrl is not sent by the server: it is filled on the client from the marker thumbnails
 * (HomeTravel.initImageForTravel).
 */
public class Travel implements Parcelable {
    private long id;
    private String name;
    private long ownerId;
    private Visibility visibility;
    private Date gmtCreate;
    private Date gmtModified;
    /**
     * Starts empty rather than null, so a freshly built Travel can be added to right away;
     * setImageUrl and the parcel constructor can still replace it with null.
     */
    private List<String> imageUrl = new ArrayList<>();

    public Travel() {
    }

    /**
     * Reads in the order writeToParcel writes. A missing enum or date travels as -1.
     */
    protected Travel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        ownerId = in.readLong();
        int vis = in.readInt();
        // Decoding by ordinal ties parcels to the order of the Visibility constants: reordering
        // them remaps values already written, and an out-of-range number throws.
        visibility = vis == -1 ? null : Visibility.values()[vis];
        long create = in.readLong();
        gmtCreate = create == -1 ? null : new Date(create);
        long modified = in.readLong();
        gmtModified = modified == -1 ? null : new Date(modified);
        // Yields a new ArrayList of the written strings, or null when the list written was null.
        imageUrl = in.createStringArrayList();
    }

    public static final Creator<Travel> CREATOR = new Creator<Travel>() {
        @Override
        public Travel createFromParcel(Parcel in) {
            return new Travel(in);
        }

        @Override
        public Travel[] newArray(int size) {
            return new Travel[size];
        }
    };

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public long getId() {
        return id;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public Visibility getVisibility() {
        return visibility;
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

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(ownerId);
        // The -1 markers pair with the checks in the parcel constructor; dates are written with
        // getTime, so they come back to the same millisecond.
        dest.writeInt(visibility == null ? -1 : visibility.ordinal());
        dest.writeLong(gmtCreate == null ? -1 : gmtCreate.getTime());
        dest.writeLong(gmtModified == null ? -1 : gmtModified.getTime());
        // Each element is written as a string, so a null entry inside the list comes back as null.
        dest.writeStringList(imageUrl);
    }
}
