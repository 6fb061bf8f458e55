/*
 * Service agreement lookup result holding one URL read from the "linkURL" key, the same shape as
 * LinkUrlResult.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

/**
 * 服务协议的查询，返回一个URL地址
 */

public class ServiceProtocolQueryResult extends BaseResponse {
    private static final long serialVersionUID = -5494462683275846231L;
    @SerializedName("linkURL")
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String toString() {
        // The URL is shown in quotes, so an absent link prints as linkURL='null'.
        return "ServiceProtocolQueryResult{" +
                "linkURL='" + linkUrl + '\'' +
                '}';
    }
}
