/*
 * Holds the customer service WeChat id and hotline, read from wechatId and hotline; either is null
 * when absent.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class ServiceContact extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("wechatId")
    private String wechatId;

    @SerializedName("hotline")
    private String hotline;

    public String getWechatId() {
        return wechatId;
    }

    public String getHotline() {
        return hotline;
    }
}
