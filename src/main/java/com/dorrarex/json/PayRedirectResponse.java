/*
 * Carries what a payment redirect needs: an int payType, a reqData string and a payUrl; payType is
 * 0 when the key is missing.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class PayRedirectResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("payType")
    private int payType;

    @SerializedName("reqData")
    private String reqData;

    @SerializedName("payUrl")
    private String payUrl;

    public int getPayType() {
        return payType;
    }

    public String getReqData() {
        return reqData;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
