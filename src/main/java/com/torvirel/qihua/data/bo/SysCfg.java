package com.torvirel.qihua.data.bo;

/**
 * 系统配置, loaded from the config JSON, whose keys are the field names.
 */
public class SysCfg {
    private String BASE_URL;
    /**
     * Prefix of every image key; ends with "/".
     */
    private String CDN_NAME;
    /**
     * Format template; %1$d takes the share id.
     */
    private String SHARE_TRAVEL_URL;
    private String SHARE_CFG_URL;
    private long LOC_REFRESH_INTER_MS;
    private String FEED_BACK_URL;

    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getCDN_NAME() {
        return CDN_NAME;
    }

    public String getFEED_BACK_URL() {
        return FEED_BACK_URL;
    }

    public long getLOC_REFRESH_INTER_MS() {
        return LOC_REFRESH_INTER_MS;
    }

    public String getSHARE_CFG_URL() {
        return SHARE_CFG_URL;
    }

    public String getSHARE_TRAVEL_URL() {
        return SHARE_TRAVEL_URL;
    }

    public void setLOC_REFRESH_INTER_MS(long LOC_REFRESH_INTER_MS) {
        this.LOC_REFRESH_INTER_MS = LOC_REFRESH_INTER_MS;
    }
}
