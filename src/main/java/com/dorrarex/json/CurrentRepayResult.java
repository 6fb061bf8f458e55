/*
 * Describes the current repayment: an int status and period plus token, days and instalment as
 * strings, each read from the same-named JSON key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class CurrentRepayResult extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Absent numeric keys leave status and period at 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("token")
    private String token;

    @SerializedName("days")
    private String days;

    @SerializedName("instalment")
    private String instalment;

    @SerializedName("period")
    private int period;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getDays() {
        return days;
    }

    public String getInstalment() {
        return instalment;
    }

    public int getPeriod() {
        return period;
    }
}
