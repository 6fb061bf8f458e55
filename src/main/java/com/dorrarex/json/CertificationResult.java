/*
 * Holds a status string and two URLs, zhimaUrl and alipayUrl, read by Gson on top of the base code
 * and message; missing keys leave null.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class CertificationResult extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    private String status;

    @SerializedName("zhimaUrl")
    private String zhimaUrl;

    @SerializedName("alipayUrl")
    private String alipayUrl;

    public String getStatus() {
        return status;
    }

    public String getZhimaUrl() {
        return zhimaUrl;
    }

    public String getAlipayUrl() {
        return alipayUrl;
    }
}
