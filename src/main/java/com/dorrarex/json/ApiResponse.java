/*
 * Gson fills this loan status result from the annotated JSON keys, on top of code and msg from
 * BaseResponse; missing numbers stay 0 and missing strings null.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

/**
 * 借款状态查询结果: action(0-3),step(页面状态码),userStatus,loanID,requestDay
 */
public class ApiResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("action")
    private int action;

    @SerializedName("step")
    private int step;

    @SerializedName("userStatus")
    private int userStatus;

    @SerializedName("loanID")
    private String loanID;

    @SerializedName("requestDay")
    private String requestDay;

    public int getAction() {
        return action;
    }

    public int getStep() {
        return step;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * Reads the JSON key loanID.
     */
    public String getLoanId() {
        return loanID;
    }

    public String getRequestDay() {
        return requestDay;
    }
}
