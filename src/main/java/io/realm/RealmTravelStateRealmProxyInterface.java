// Generated from the app's model class com.torvirel.qihua.data.po.RealmTravelState: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmTravelStateRealmProxyInterface {
    long realmGet$travelId();

    void realmSet$travelId(long value);

    boolean realmGet$isTrace();

    void realmSet$isTrace(boolean value);
}
