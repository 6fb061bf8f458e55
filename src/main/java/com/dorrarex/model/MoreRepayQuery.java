/*
 * Gson-mapped row for one repayment entry in a repayment query: number, date, amount, a current
 * flag, the discount reason and amount, and a status. Everything is a string except the discount
 * amount and status, which are ints, so the JSON values for those two must be numeric.
 * Serializable allows Java serialization of the row.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreRepayQuery implements Serializable {


    /**
     * Fixed serialization id; changing it breaks reading of earlier serialized rows.
     */
    private static final long serialVersionUID = 8113681689688358979L;

    @SerializedName("repayNo")
    private String repayNo;
    /**
     * Kept as a string, not a boolean, so callers compare its text rather than test it as a flag.
     */
    @SerializedName("isCurrent")
    private String isCurrent;
    @SerializedName("repayDate")
    private String repayDate;
    @SerializedName("extraPayType")
    private String extraPayType; // 优惠原因
    @SerializedName("repayMoney")
    private String repayMoney; // 还款金额
    @SerializedName("extraPayMoney")
    private int extraPayMoney;  // 优惠多少
    /**
     * Int code whose values are not defined in this class; it prints unquoted in toString.
     */
    @SerializedName("status")
    private int status;

    public int getExtraPayMoney() {
        return extraPayMoney;
    }

    public String getExtraPayType() {
        return extraPayType;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getRepayMoney() {
        return repayMoney;
    }

    public String getRepayNo() {
        return repayNo;
    }

    public int getStatus() {
        return status;
    }

    public void setExtraPayMoney(int extraPayMoney) {
        this.extraPayMoney = extraPayMoney;
    }

    public void setExtraPayType(String extraPayType) {
        this.extraPayType = extraPayType;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public void setRepayMoney(String repayMoney) {
        this.repayMoney = repayMoney;
    }

    public void setRepayNo(String repayNo) {
        this.repayNo = repayNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MoreRepayQuery{" +
                "repayNo='" + repayNo + '\'' +
                ", isCurrent='" + isCurrent + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", extraPayType='" + extraPayType + '\'' +
                ", repayMoney='" + repayMoney + '\'' +
                ", extraPayMoney=" + extraPayMoney +
                ", status=" + status +
                '}';
    }
}
