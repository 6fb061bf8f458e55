/*
 * Reports whether a protocol is signed and the phone number with it; signed is false when the key
 * is missing.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class ProtocolResult extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("signed")
    private boolean signed;

    @SerializedName("phoneNo")
    private String phoneNo;

    public boolean isSigned() {
        return signed;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
