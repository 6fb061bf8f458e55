/*
 * Gson-mapped cover screen data: an image URL, a target URL, how the target opens, a display time
 * and a skip flag.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

public class CoverInfo {

    /**
     * The openType values: 0 for inner and 1 for platform.
     */
    public static final int OPEN_TYPE_INNER = 0;
    public static final int OPEN_TYPE_PLATFORM = 1;

    @SerializedName("openType")
    private int openType;

    @SerializedName("targetUrl")
    private String targetUrl;

    /**
     * A plain int from the JSON key time; its unit is not set here.
     */
    @SerializedName("time")
    private int time;

    @SerializedName("skippable")
    private int skippable;

    @SerializedName("imgUrl")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }


    public int getOpenType() {
        return openType;
    }

    public int getSkippable() {
        return skippable;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getTime() {
        return time;
    }

    /**
     * Inverted mapping: 0 means skippable. For example, skippable 1 gives false, and any nonzero
     * value counts as not skippable.
     */
    public boolean isSkippable() {
        return skippable == 0;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setSkippable(int skippable) {
        this.skippable = skippable;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
