// Generated from the app's model class com.torvirel.qihua.data.po.RealmPoint: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmPointRealmProxyInterface {
    double realmGet$longitude();

    void realmSet$longitude(double value);

    double realmGet$latitude();

    void realmSet$latitude(double value);

    double realmGet$verticalAccuracy();

    void realmSet$verticalAccuracy(double value);

    double realmGet$horizontalAccuracy();

    void realmSet$horizontalAccuracy(double value);

    double realmGet$altitude();

    void realmSet$altitude(double value);

    int realmGet$floor();

    void realmSet$floor(int value);

    double realmGet$speed();

    void realmSet$speed(double value);
}
