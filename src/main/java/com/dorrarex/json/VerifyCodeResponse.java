/*
 * Carries the serial number from the serialNo key on top of code and msg.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("serialNo")
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }
}
