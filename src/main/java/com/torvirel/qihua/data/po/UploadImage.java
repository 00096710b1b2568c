/*
 * Pairs a local image path with a remote URL in Realm, and counts the upload as done once the
 * remote URL holds text.
 */
package com.torvirel.qihua.data.po;

import com.torvirel.qihua.utils.StringUtils;

import io.realm.RealmObject;
import io.realm.UploadImageRealmProxyInterface;

public class UploadImage extends RealmObject implements UploadImageRealmProxyInterface {
    /**
     * RealmEvent.toLocalResource uses this value as the URI of each local image resource.
     */
    private String localUrl;

    private String remoteUrl;

    public String getLocalUrl() {
        return realmGet$localUrl();
    }

    public String getRemoteUrl() {
        return realmGet$remoteUrl();
    }

    @Override
    public String realmGet$localUrl() {
        return localUrl;
    }

    @Override
    public String realmGet$remoteUrl() {
        return remoteUrl;
    }

    @Override
    public void realmSet$localUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public void realmSet$remoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLocalUrl(String localUrl) {
        realmSet$localUrl(localUrl);
    }

    public void setRemoteUrl(String remoteUrl) {
        realmSet$remoteUrl(remoteUrl);
    }

    /**
     * Depends only on remoteUrl and never looks at localUrl. Any remote URL that
     * StringUtils.isNotBlank rejects counts as not uploaded.
     */
    public boolean uploadSuccess() {
        return StringUtils.isNotBlank(realmGet$remoteUrl());
    }
}
