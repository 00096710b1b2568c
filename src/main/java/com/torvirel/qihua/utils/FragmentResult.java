package com.torvirel.qihua.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result a fragment opened for a result hands back to the one that opened it. It travels in
 * the opened fragment's arguments under "FRAGMENT_RESULT"; setFragmentResult fills it in place.
 */
public class FragmentResult implements Parcelable {
    public int requestCode;
    public int resultCode;
    public Bundle data;

    public FragmentResult() {
    }

    protected FragmentResult(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        data = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<FragmentResult> CREATOR = new Creator<FragmentResult>() {
        @Override
        public FragmentResult createFromParcel(Parcel in) {
            return new FragmentResult(in);
        }

        @Override
        public FragmentResult[] newArray(int size) {
            return new FragmentResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeBundle(data);
    }
}
