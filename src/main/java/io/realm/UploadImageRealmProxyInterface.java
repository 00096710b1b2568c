// Generated from the app's model class com.torvirel.qihua.data.po.UploadImage: one realmGet$/realmSet$
// pair per stored field, the accessors that class implements.
package io.realm;

public interface UploadImageRealmProxyInterface {
    String realmGet$localUrl();

    void realmSet$localUrl(String value);

    String realmGet$remoteUrl();

    void realmSet$remoteUrl(String value);
}
