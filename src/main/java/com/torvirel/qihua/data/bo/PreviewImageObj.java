/*
 * Holds preview input: current for a single image and urls for several. Neither is checked, so
 * either may be null.
 */
package com.torvirel.qihua.data.bo;

import java.util.List;

public class PreviewImageObj {
    private String current;//单张
    private List<String> urls;//多张

    public String getCurrent() {
        return current;
    }
    public List<String> getUrls(){
        return urls;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
