/*
 * Describes an overdue repayment: token, days, overdue money, instalment, repay and stage amounts,
 * repay number and date, each from the same-named key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class OverdueResult extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is a string as sent, so any arithmetic or formatting falls to the caller, and
     * absent keys leave null.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("days")
    private String days;

    @SerializedName("overdueMoney")
    private String overdueMoney;

    @SerializedName("instalment")
    private String instalment;

    @SerializedName("repayMoney")
    private String repayMoney;

    @SerializedName("stageMoney")
    private String stageMoney;

    @SerializedName("repayNo")
    private String repayNo;

    @SerializedName("repayDate")
    private String repayDate;

    public String getToken() {
        return token;
    }

    public String getDays() {
        return days;
    }

    public String getOverdueMoney() {
        return overdueMoney;
    }

    public String getInstalment() {
        return instalment;
    }

    public String getRepayMoney() {
        return repayMoney;
    }

    public String getStageMoney() {
        return stageMoney;
    }

    public String getRepayNo() {
        return repayNo;
    }

    public String getRepayDate() {
        return repayDate;
    }
}
