// Generated from the app's model class com.torvirel.qihua.data.po.RealmUser: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmUserRealmProxyInterface {
    long realmGet$userId();

    void realmSet$userId(long value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$userData();

    void realmSet$userData(String value);
}
