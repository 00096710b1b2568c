/*
 * Pairs a Travel with a Session in one object; both start null and are filled through plain
 * setters.
 */
package com.torvirel.qihua.data.bo;

public class NewTravel {
    private Travel travel;
    private Session session;

    public Session getSession() {
        return session;
    }

    public Travel getTravel() {
        return travel;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTravel(Travel travel) {
        this.travel = travel;
    }
}
