/*
 * Holds the title, description, link, image bytes and scene for one WeChat share, set and read
 * through plain accessors.
 */
package com.torvirel.qihua.data.bo;

/**
 * 微信分享内容; the names follow the keys of the share config JSON.
 */
public class ShareWechatObject {
    private String SHARE_TITLE;
    private String SHARE_DES;
    private String SHARE_URL;
    /**
     * The getter returns this array itself, not a copy, so changes made through it show up here.
     */
    private byte[] SHARE_IMAGE;
    /**
     * The WeChat scene (SendMessageToWX.Req.scene).
     */
    private int SEND_TYPE;

    public String getSHARE_DES() {
        return SHARE_DES;
    }

    public byte[] getSHARE_IMAGE() {
        return SHARE_IMAGE;
    }

    public String getSHARE_TITLE() {
        return SHARE_TITLE;
    }

    public String getSHARE_URL() {
        return SHARE_URL;
    }

    /**
     * Returns 0 when setSEND_TYPE was never called, the Java default for an int.
     */
    public int getSEND_TYPE() {
        return SEND_TYPE;
    }

    public void setSHARE_DES(String SHARE_DES) {
        this.SHARE_DES = SHARE_DES;
    }

    public void setSHARE_IMAGE(byte[] SHARE_IMAGE) {
        this.SHARE_IMAGE = SHARE_IMAGE;
    }

    public void setSHARE_TITLE(String SHARE_TITLE) {
        this.SHARE_TITLE = SHARE_TITLE;
    }

    public void setSHARE_URL(String SHARE_URL) {
        this.SHARE_URL = SHARE_URL;
    }

    public void setSEND_TYPE(int SEND_TYPE) {
        this.SEND_TYPE = SEND_TYPE;
    }
}
