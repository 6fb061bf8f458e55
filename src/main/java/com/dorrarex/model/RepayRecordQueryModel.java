/*
 * Holds one entry of a repayment-record query result, which Gson fills from the JSON keys loanID,
 * repayMoney, months, status and applyTime. The class is Serializable. The field is named loanID,
 * but its getter, setter and toString label all use loadID, so Java callers see "loadID" while the
 * JSON uses "loanID".
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepayRecordQueryModel implements Serializable {

    /**
     * A fixed serialization UID keeps serialized instances compatible while this value is
     * unchanged.
     */
    private static final long serialVersionUID = -7901633777731325821L;

    @SerializedName("loanID")
    private String loanID;

    @SerializedName("repayMoney")
    private String repayMoney;

    @SerializedName("months")
    private int months;

    @SerializedName("status")
    private int status;

    @SerializedName("applyTime")
    private String applyTime;

    @Override
    public String toString() {
        return "RepayRecordQueryModel{" +
                "loadID='" + loanID + '\'' +
                ", repayMoney='" + repayMoney + '\'' +
                ", months=" + months +
                ", status=" + status +
                ", applyTime='" + applyTime + '\'' +
                '}';
    }

    public String getApplyTime() {
        return applyTime;
    }

    /**
     * Returns the loanID field. The accessor's name differs from the field name, but both refer to
     * the same value.
     */
    public String getLoadID() {
        return loanID;
    }

    public int getMonths() {
        return months;
    }

    public String getRepayMoney() {
        return repayMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Writes to loanID, the same field Gson fills from the "loanID" key.
     */
    public void setLoadID(String LoadID) {
        this.loanID = LoadID;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setRepayMoney(String repayMoney) {
        this.repayMoney = repayMoney;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
