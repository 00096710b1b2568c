// Generated from the app's model class com.torvirel.qihua.data.po.RealmEvent: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface RealmEventRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String value);

    String realmGet$strFeedEvent();

    void realmSet$strFeedEvent(String value);

    long realmGet$sessionId();

    void realmSet$sessionId(long value);

    long realmGet$createTime();

    void realmSet$createTime(long value);

    boolean realmGet$uploadFailed();

    void realmSet$uploadFailed(boolean value);

    RealmList realmGet$uploadImages();

    void realmSet$uploadImages(RealmList value);
}
