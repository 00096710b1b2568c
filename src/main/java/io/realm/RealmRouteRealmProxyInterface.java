// Generated from the app's model class com.torvirel.qihua.data.po.RealmRoute: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmRouteRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String value);

    long realmGet$sessionId();

    void realmSet$sessionId(long value);

    long realmGet$createTime();

    void realmSet$createTime(long value);

    RealmList realmGet$points();

    void realmSet$points(RealmList value);
}
