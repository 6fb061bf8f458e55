/*
 * Describes one repayment period in the progress centre's repayment detail list. Gson reads it
 * from JSON through the SerializedName keys, and the class is Serializable. Each object carries a
 * period number, a date, an extra-payment type, the amount as a String, the extra-payment amount
 * as an int, the isCurrent and isRepay flags, and a status. Access is through plain getters and
 * setters.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description 进度中心列表的还款明细model
 * 用于标记每期还款状态的实体类
 */

public class RepayDetailModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed serialized instances readable for as long as
     * this value stays the same, even if the class changes.
     */
    private static final long serialVersionUID = 4090059536818121461L;

    /**
     * Each key equals its field name. Renaming a field therefore leaves the JSON key unchanged,
     * because the annotation, not the Java name, decides the mapping.
     */
    @SerializedName("repayNo")
    private String repayNo;

    @SerializedName("repayDate")
    private String repayDate;

    @SerializedName("extraPayType")
    private String extraPayType;

    /**
     * Amounts come in two forms: repayMoney is a String, and extraPayMoney below is an int. Code
     * that adds them must parse this one first.
     */
    @SerializedName("repayMoney")
    private String repayMoney;

    @SerializedName("extraPayMoney")
    private int extraPayMoney;

    //当前还款期次
    @SerializedName("isCurrent")
    private int isCurrent;

    //是否还款
    @SerializedName("isRepay")
    private int isRepay;

    //还款状态
    @SerializedName("status")
    private int status;

    /**
     * Leaves out isCurrent and isRepay, so log output built from this shows the period's status
     * but not those two flags.
     */
    @Override
    public String toString() {
        return "RepayDetailModel{" +
                "repayNo='" + repayNo + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", extraPayType='" + extraPayType + '\'' +
                ", repayMoney='" + repayMoney + '\'' +
                ", extraPayMoney=" + extraPayMoney +
                ", status=" + status +
                '}';
    }

    public int getExtraPayMoney() {
        return extraPayMoney;
    }

    public String getExtraPayType() {
        return extraPayType;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public int getIsRepay() {
        return isRepay;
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

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setIsRepay(int isRepay) {
        this.isRepay = isRepay;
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
