/*
 * Carries a single link from the server, read from the "linkURL" key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

/**
 * 需要跳转的链接json结果
 */

public class LinkUrlResult extends BaseResponse {
    private static final long serialVersionUID = -2440001591168194498L;

    @SerializedName("linkURL")
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
