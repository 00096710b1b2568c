/*
 * Describes one user's membership in a travel: the travel and user ids, an optional alias, whether
 * it is still running and the hex route colour used to draw it. It moves between components
 * through a Parcel, where state and both dates are reduced to primitives, and getColor turns
 * routeColor into an Android colour int for drawing, falling back to the app's primary colour.
 */
package com.torvirel.qihua.data.bo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;

import java.util.Date;

/**
 * One user's part in one travel: its own alias, state and route colour.
 */
public class Session implements Parcelable {
    /**
     * Log tag for colour parse errors reported by getColor.
     */
    private static final String TAG = LogUtils.getTag(Session.class);
    private long id;
    private long travelId;
    private long userId;
    private String alias;
    private State state;
    /**
     * "#RRGGBB", from RouteColor.
     */
    private String routeColor;
    private Date startTime;
    private Date gmtCreate;

    public Session() {
    }

    /**
     * Reads in the order writeToParcel writes. A missing enum or date travels as -1.
     */
    protected Session(Parcel in) {
        id = in.readLong();
        travelId = in.readLong();
        userId = in.readLong();
        alias = in.readString();
        int st = in.readInt();
        // The enum is rebuilt from its ordinal, so reordering or inserting State constants changes
        // what an already written parcel decodes to; a stored ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        state = st == -1 ? null : State.values()[st];
        routeColor = in.readString();
        long start = in.readLong();
        // Dates travel as epoch milliseconds from Date.getTime, and new Date(ms) restores the same
        // instant.
        startTime = start == -1 ? null : new Date(start);
        long create = in.readLong();
        gmtCreate = create == -1 ? null : new Date(create);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public String getAlias() {
        return alias;
    }

    /**
     * 十六进制颜色; falls back to color_primary when routeColor cannot be parsed, as FeedEvent does.
     */
    public int getColor() {
        int color;
        try {
            // For "#RRGGBB" the result gets full alpha, so "#FF8800" yields 0xFFFF8800. Catching
            // Exception rather than only IllegalArgumentException also covers a null routeColor,
            // so the fallback applies to both.
            color = Color.parseColor(routeColor);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
            color = DisplayUtils.getColor(R.color.color_primary);
        }
        return color;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public long getId() {
        return id;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public Date getStartTime() {
        return startTime;
    }

    public State getState() {
        return state;
    }

    public long getTravelId() {
        return travelId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isOn() {
        // A null state, as after the default constructor, counts as not on, just as COMPLETED
        // does.
        return state == State.ON;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(travelId);
        dest.writeLong(userId);
        dest.writeString(alias);
        // Written in the same order the parcel constructor reads; -1 marks null and is never a
        // valid ordinal.
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeString(routeColor);
        dest.writeLong(startTime == null ? -1 : startTime.getTime());
        dest.writeLong(gmtCreate == null ? -1 : gmtCreate.getTime());
    }

    /**
     * Sent as a query value through toString(), so it must keep the default toString (the name).
     */
    public enum State {
        ON, COMPLETED
    }
}
