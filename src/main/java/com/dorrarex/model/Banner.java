/*
 * Banner entry that Gson maps from JSON: an image URL, an id and a target URL.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
    /**
     * The JSON key bannerUrl fills the field iconUrl.
     */
    @SerializedName("bannerUrl")
    private String iconUrl; // banner图片地址
    @SerializedName("id") private String id;

    /**
     * The annotation split over two lines still applies to targetUrl.
     */
    @
    SerializedName("targetUrl")
    private String targetUrl; // banner跳转地址

    public String getIconUrl() {
        return iconUrl;
    }
    public String getId() {
        return id;
    }
    public String getTargetUrl() {
        return targetUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
