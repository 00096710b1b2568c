/*
 * Stores an event in Realm, keyed by a string id, together with its images and an upload-failure
 * flag. Every public getter and setter goes through the realmGet$/realmSet$ accessors of the proxy
 * interface. Realm's managed proxy overrides these accessors to read and write the database, so
 * code should not reach the fields directly. toLocalResource turns the stored images back into
 * Resource items that point at their local paths.
 */
package com.torvirel.qihua.data.po;

import com.torvirel.qihua.data.bo.Resource;

import io.realm.RealmEventRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class RealmEvent extends RealmObject implements RealmEventRealmProxyInterface {
    /**
     * Realm keeps at most one row per id.
     */
    @PrimaryKey
    private String id;

    //将FeedEvent直接序列化为字符串？
    private String strFeedEvent;

    private long sessionId;

    private long createTime;

    /**
     * 上传失败标志：如果本条活动没有全部图片上传成功，则置此项为true
     */
    private boolean uploadFailed;

    /**
     * Each UploadImage pairs a local path with a remote URL, and its uploadSuccess method checks
     * only the remote one.
     */
    private RealmList<UploadImage> uploadImages;

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getId() {
        return realmGet$id();
    }

    public long getSessionId() {
        return realmGet$sessionId();
    }

    public String getStrFeedEvent() {
        return realmGet$strFeedEvent();
    }

    public RealmList<UploadImage> getUploadImages() {
        return realmGet$uploadImages();
    }

    public boolean isUploadFailed() {
        return realmGet$uploadFailed();
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public String realmGet$strFeedEvent() {
        return strFeedEvent;
    }

    @Override
    public boolean realmGet$uploadFailed() {
        return uploadFailed;
    }

    @Override
    public RealmList realmGet$uploadImages() {
        return uploadImages;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$sessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void realmSet$strFeedEvent(String strFeedEvent) {
        this.strFeedEvent = strFeedEvent;
    }

    @Override
    public void realmSet$uploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
    }

    @Override
    public void realmSet$uploadImages(RealmList uploadImages) {
        this.uploadImages = uploadImages;
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setSessionId(long sessionId) {
        realmSet$sessionId(sessionId);
    }

    public void setStrFeedEvent(String strFeedEvent) {
        realmSet$strFeedEvent(strFeedEvent);
    }

    public void setUploadFailed(boolean uploadFailed) {
        realmSet$uploadFailed(uploadFailed);
    }

    public void setUploadImages(RealmList<UploadImage> uploadImages) {
        realmSet$uploadImages(uploadImages);
    }

    /**
     * Builds one LOCAL IMG resource for each stored image, in list order, using the local path as
     * the URI; the remote URL is ignored. uploadImages must be non-null. An empty list gives an
     * empty result, and two images give two resources.
     */
    public List<Resource> toLocalResource() {
        List<Resource> resources = new ArrayList<Resource>();
        for (UploadImage uploadImage : (RealmList<UploadImage>) realmGet$uploadImages()) {
            Resource resource = new Resource();
            resource.setSource(Resource.Source.LOCAL);
            resource.setType(Resource.Type.IMG);
            resource.setUri(uploadImage.getLocalUrl());
            resources.add(resource);
        }
        return resources;
    }
}
