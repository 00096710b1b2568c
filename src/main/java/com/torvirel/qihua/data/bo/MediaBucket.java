/*
 * Plain holder for one media bucket: an id and a name, an image count, a cover string and an
 * orientation int. Every accessor is a bare getter or setter with no checks, so the strings may be
 * null and the numbers 0 until set.
 */
package com.torvirel.qihua.data.bo;

public class MediaBucket {
    private String bucketId;
    private String bucketName;
    private int imageCount;
    private String cover;
    private int orientation;

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCover() {
        return cover;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
