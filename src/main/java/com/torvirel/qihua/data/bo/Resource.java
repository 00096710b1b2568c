package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源: an image of an event. uri is a CDN object key for IMG_CDN, a local file path for LOCAL.
 */
public class Resource implements Parcelable {
    private long id;
    private String uri;
    private Source source;
    private Type type;

    public Resource() {
    }

    /**
     * Reads in the order writeToParcel writes. A missing enum travels as -1.
     */
    protected Resource(Parcel in) {
        id = in.readLong();
        uri = in.readString();
        int src = in.readInt();
        source = src == -1 ? null : Source.values()[src];
        int tp = in.readInt();
        type = tp == -1 ? null : Type.values()[tp];
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    public long getId() {
        return id;
    }

    public Source getSource() {
        return source;
    }

    public Type getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uri);
        dest.writeInt(source == null ? -1 : source.ordinal());
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    /**
     * 来源: a file on the device not yet uploaded, or an object on the image CDN.
     */
    public enum Source {
        LOCAL, IMG_CDN
    }

    public enum Type {
        IMG
    }
}
