/*
 * Holds one period from the detail page's one-off repayment query response. Gson fills it through
 * the SerializedName keys, and the class is Serializable. It has the same period number, date,
 * extra-payment type, amounts and status as RepayDetailModel, but carries a single isCurrentNo in
 * place of isCurrent and isRepay. Its toString includes every field.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description 详情页一次性还款网络请求返回对象
 */

public class TotalRepayQueryModel implements Serializable {

    /**
     * A fixed serialization UID keeps stored instances readable while this value is unchanged.
     */
    private static final long serialVersionUID = -972491100106951533L;

    @SerializedName("repayNo")
    private String repayNo;

    @SerializedName("repayDate")
    private String repayDate;

    @SerializedName("extraPayType")
    private String extraPayType;

    /**
     * repayMoney is a String and extraPayMoney below is an int, so summing the two needs a
     * conversion.
     */
    @SerializedName("repayMoney")
    private String repayMoney;

    @SerializedName("extraPayMoney")
    private int extraPayMoney;

    @SerializedName("status")
    private int status;

    /**
     * The key is isCurrentNo, not the isCurrent used in RepayDetailModel. JSON built for one model
     * leaves this flag at 0 in the other.
     */
    @SerializedName("isCurrentNo")
    private int isCurrentNo;

    @Override
    public String toString() {
        return "TotalRepayQueryModel{" +
                "repayNo='" + repayNo + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", extraPayType='" + extraPayType + '\'' +
                ", repayMoney='" + repayMoney + '\'' +
                ", extraPayMoney=" + extraPayMoney +
                ", status=" + status +
                ", isCurrentNo=" + isCurrentNo +
                '}';
    }

    public int getExtraPayMoney() {
        return extraPayMoney;
    }

    public String getExtraPayType() {
        return extraPayType;
    }

    public int getIsCurrentNo() {
        return isCurrentNo;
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

    public void setIsCurrentNo(int isCurrentNo) {
        this.isCurrentNo = isCurrentNo;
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
}
