/*
 * Joins a Travel, its Session and the markers under it, and derives display values from them.
 * These are a creation time in seconds, ids that fall back to 0, a name that prefers the session
 * alias, and the travel's image list built from marker thumbnails.
 */
package com.torvirel.qihua.data.bo;

import com.torvirel.qihua.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTravel {
    private Travel travel;
    private Session session;
    private List<HomeMarker> markers;

    /**
     * Divides gmtCreate milliseconds by 1000 and truncates, so 5999 ms gives 5; returns 0 when
     * travel or its gmtCreate is null.
     */
    public int getDate() {
        if (travel != null && travel.getGmtCreate() != null) {
            return (int) (travel.getGmtCreate().getTime() / 1000);
        } else {
            return 0;
        }
    }

    public List<HomeMarker> getMarkers() {
        return markers;
    }

    public Session getSession() {
        return session;
    }

    public long getSessionId() {
        return session != null ? session.getId() : 0;
    }

    public Travel getTravel() {
        return travel;
    }

    public long getTravelId() {
        return travel != null ? travel.getId() : 0;
    }

    public String getTravelName() {
        String name = travel != null ? travel.getName() : "";
        // A non-blank session alias wins over the travel name: alias "Trip" with name "A" gives
        // "Trip", a blank alias gives "A", and no travel with no alias gives "".
        return session != null && StringUtils.isNotBlank(session.getAlias()) ? session.getAlias() : name;
    }

    /**
     * Replaces the travel's image list with the non-blank thumbnail URIs of the markers, in marker
     * order; markers must be non-null whenever travel is.
     */
    public void initImageForTravel(){
        if(travel != null) {
            List<String> imgs = new ArrayList<>();
            for (HomeMarker mk : markers) {
                if (StringUtils.isNotBlank(mk.getThumbURI())) {
                    imgs.add(mk.getThumbURI());
                }
            }
            travel.setImageUrl(imgs);
        }
    }

    public void setMarkers(List<HomeMarker> markers) {
        this.markers = markers;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTravel(Travel travel) {
        this.travel = travel;
    }
}
