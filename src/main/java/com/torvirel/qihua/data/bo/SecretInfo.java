/*
 * Holds one entry of the visibility picker, with its identifying Visibility name, label,
 * description and whether it is currently chosen, and passes it between components through a
 * Parcel.
 */
package com.torvirel.qihua.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One visibility choice in the picker: id is a Visibility name, showName its label, text its
 * description.
 */
public class SecretInfo implements Parcelable {
    private String id;
    private String showName;
    private String text;
    /**
     * Picker state only; it starts false and travels with the entry in the Parcel.
     */
    private boolean selected;

    public SecretInfo() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected SecretInfo(Parcel in) {
        id = in.readString();
        showName = in.readString();
        text = in.readString();
        // selected is carried as a single byte, 1 for true and 0 for false, as writeToParcel
        // writes it; any non-zero byte reads as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<SecretInfo> CREATOR = new Creator<SecretInfo>() {
        @Override
        public SecretInfo createFromParcel(Parcel in) {
            return new SecretInfo(in);
        }

        @Override
        public SecretInfo[] newArray(int size) {
            return new SecretInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getShowName() {
        return showName;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go first and the flag last; a null string is carried as null.
        dest.writeString(id);
        dest.writeString(showName);
        dest.writeString(text);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
