// Generated from the app's model class com.torvirel.qihua.data.po.RealmMapState: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmMapStateRealmProxyInterface {
    long realmGet$travelId();

    void realmSet$travelId(long value);

    double realmGet$latitude();

    void realmSet$latitude(double value);

    double realmGet$longitude();

    void realmSet$longitude(double value);

    float realmGet$mapLevel();

    void realmSet$mapLevel(float value);

    int realmGet$mapType();

    void realmSet$mapType(int value);

    int realmGet$x();

    void realmSet$x(int value);

    int realmGet$y();

    void realmSet$y(int value);
}
