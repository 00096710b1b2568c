/*
 * Keeps one Realm row per travel id, holding a single isTrace flag.
 */
package com.torvirel.qihua.data.po;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmTravelStateRealmProxyInterface;

/**
 * 关联活动id和轨迹信息
 */
public class RealmTravelState extends RealmObject implements RealmTravelStateRealmProxyInterface {

    @PrimaryKey
    private long travelId;
    /**
     * The accessors realmGet$isTrace and realmSet$isTrace follow the field name, while the public
     * pair is named isTrace and setTrace.
     */
    private boolean isTrace;

    public long getTravelId() {
        return realmGet$travelId();
    }

    public boolean isTrace() {
        return realmGet$isTrace();
    }

    @Override
    public boolean realmGet$isTrace() {
        return isTrace;
    }

    @Override
    public long realmGet$travelId() {
        return travelId;
    }

    @Override
    public void realmSet$isTrace(boolean isTrace) {
        this.isTrace = isTrace;
    }

    @Override
    public void realmSet$travelId(long travelId) {
        this.travelId = travelId;
    }

    public void setTrace(boolean isTrace) {
        realmSet$isTrace(isTrace);
    }

    public void setTravelId(long travelId) {
        realmSet$travelId(travelId);
    }

}
