/*
 * Gathers everything a travel settings screen works with: the travel, the viewer's session, one
 * SettingUser per partner, the travel's resources and a validSession flag, all carried between
 * components as one Parcel. Travel, Session, every SettingUser and every Resource are written
 * through their own writeToParcel, so each nested layout must stay in step with its reader.
 * Convenience getters such as getTravelId or getAliasName, and setTravelVisibility, reach into
 * travel and session directly, so they throw NullPointerException until setTravel and setSession
 * have run.
 */
package com.torvirel.qihua.data.bo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程设置: the travel, the viewer's session in it, its partners and its images. The travel and
 * session values below are read through travel and session, which must be set.
 */
public class TravelSettingInfo implements Parcelable {
    /**
     * Shared with SettingUser, so colour parse errors from partners are logged under this class's
     * tag.
     */
    private static final String TAG = LogUtils.getTag(TravelSettingInfo.class);
    private Travel travel;
    private Session session;
    /**
     * users and resources start as empty lists, but the setters and the parcel constructor may
     * replace them with null.
     */
    private List<SettingUser> users = new ArrayList<>();
    private List<Resource> resources = new ArrayList<>();
    /**
     * A plain flag carried with the rest; only setValidSession and the parcel constructor set it.
     */
    private boolean validSession;

    public TravelSettingInfo() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected TravelSettingInfo(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and uses the given class
        // loader to find its CREATOR; a travel or session written as null comes back null.
        travel = in.readParcelable(Travel.class.getClassLoader());
        session = in.readParcelable(Session.class.getClassLoader());
        // Typed lists carry no class names, so the CREATOR passed here must match the element type
        // writeToParcel used; a list written as null reads back as null.
        users = in.createTypedArrayList(SettingUser.CREATOR);
        resources = in.createTypedArrayList(Resource.CREATOR);
        validSession = in.readByte() != 0;
    }

    public static final Creator<TravelSettingInfo> CREATOR = new Creator<TravelSettingInfo>() {
        @Override
        public TravelSettingInfo createFromParcel(Parcel in) {
            return new TravelSettingInfo(in);
        }

        @Override
        public TravelSettingInfo[] newArray(int size) {
            return new TravelSettingInfo[size];
        }
    };

    public String getAliasName() {
        return session.getAlias();
    }

    public long getOwnerId() {
        return travel.getOwnerId();
    }

    public List<Resource> getResources() {
        return resources;
    }

    public Session getSession() {
        return session;
    }

    public long getSessionId() {
        return session.getId();
    }

    public Travel getTravel() {
        return travel;
    }

    public long getTravelId() {
        return travel.getId();
    }

    public String getTravelName() {
        return travel.getName();
    }

    public Visibility getTravelVisibility() {
        return travel.getVisibility();
    }

    public List<SettingUser> getUsers() {
        return users;
    }

    public boolean isValidSession() {
        return validSession;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTravel(Travel travel) {
        this.travel = travel;
    }

    public void setTravelVisibility(Visibility visibility) {
        // Changes the Travel object itself, so any other holder of the same Travel sees the new
        // visibility too.
        travel.setVisibility(visibility);
    }

    public void setUsers(List<SettingUser> users) {
        this.users = users;
    }

    public void setValidSession(boolean validSession) {
        this.validSession = validSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(travel, flags);
        dest.writeParcelable(session, flags);
        dest.writeTypedList(users);
        dest.writeTypedList(resources);
        dest.writeByte((byte) (validSession ? 1 : 0));
    }

    /**
     * 同行者: one per session of the travel.
     */
    public static class SettingUser implements Parcelable {
        private User user;
        private String nick;
        private String portrait;
        /**
         * "#RRGGBB", the colour of this user's route.
         */
        private String routeColor;
        /**
         * Uses the same ordinal encoding as Session.state, with -1 for null.
         */
        private Session.State sessionState;

        public SettingUser() {
        }

        /**
         * Mirrors writeToParcel below: the nested user first, through its own class loader, then
         * the three strings, then the state ordinal, where -1 restores null.
         */
        protected SettingUser(Parcel in) {
            user = in.readParcelable(User.class.getClassLoader());
            nick = in.readString();
            portrait = in.readString();
            routeColor = in.readString();
            int st = in.readInt();
            sessionState = st == -1 ? null : Session.State.values()[st];
        }

        public static final Creator<SettingUser> CREATOR = new Creator<SettingUser>() {
            @Override
            public SettingUser createFromParcel(Parcel in) {
                return new SettingUser(in);
            }

            @Override
            public SettingUser[] newArray(int size) {
                return new SettingUser[size];
            }
        };

        /**
         * 十六进制颜色; falls back to color_primary when routeColor cannot be parsed.
         */
        public int getColor() {
            int color;
            try {
                // Follows the same rule as Session.getColor: "#336699" parses to 0xFF336699, while
                // a null or unknown value falls back to color_primary after logging.
                color = Color.parseColor(routeColor);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.toString());
                color = DisplayUtils.getColor(R.color.color_primary);
            }
            return color;
        }

        public String getNick() {
            return nick;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRouteColor() {
            return routeColor;
        }

        public Session.State getSessionState() {
            return sessionState;
        }

        public User getUser() {
            return user;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRouteColor(String routeColor) {
            this.routeColor = routeColor;
        }

        public void setSessionState(Session.State sessionState) {
            this.sessionState = sessionState;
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
            dest.writeParcelable(user, flags);
            dest.writeString(nick);
            dest.writeString(portrait);
            dest.writeString(routeColor);
            // Adding a field here needs the matching read at the same place in the parcel
            // constructor, or every later value is misread.
            dest.writeInt(sessionState == null ? -1 : sessionState.ordinal());
        }
    }
}
