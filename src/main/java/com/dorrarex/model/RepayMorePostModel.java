/*
 * Carries one period's data for a multi-period repayment submission: a record ID, loan number,
 * period number, current-period marker, date, extra-payment type and amount, per-period and total
 * amounts, the card's last digits, and a status. Unlike RepayDetailModel, it has no Gson
 * annotations, is not Serializable, and holds isCurrent as a String rather than an int. The
 * constructor takes all eleven values, setters replace them one at a time, and toString prints
 * every field.
 */
package com.dorrarex.model;

/**
 * description 提交多期还款信息的Model
 */

public class RepayMorePostModel {

    private String ID;
    private String loadID;
    private String repayNo;
    /**
     * isCurrent is a String here but an int in RepayDetailModel, so copying the flag between the
     * two needs a conversion.
     */
    private String isCurrent;
    private String repayDate;
    private String extraPayType;
    /**
     * totalRepayMoney and repayMoney are Strings and extraPayMoney is an int. No code here checks
     * that the total matches the per-period amounts.
     */
    private String totalRepayMoney;
    private String repayMoney;
    private String bankCardLast;
    private int extraPayMoney;
    private int status;

    /**
     * The parameter order differs from the field order: status comes second and extraPayMoney
     * last, with eight String parameters in a row between them (bankCardLast through repayMoney).
     * A swapped pair among those eight still compiles, so callers must match this exact order.
     */
    public RepayMorePostModel(String ID, int status, String bankCardLast, String isCurrent,
                              String repayNo, String loadID, String repayDate,
                              String extraPayType, String totalRepayMoney, String repayMoney,
                              int extraPayMoney) {
        this.ID = ID;
        this.status = status;
        this.bankCardLast = bankCardLast;
        this.isCurrent = isCurrent;
        this.repayNo = repayNo;
        this.loadID = loadID;
        this.repayDate = repayDate;
        this.extraPayType = extraPayType;
        this.totalRepayMoney = totalRepayMoney;
        this.repayMoney = repayMoney;
        this.extraPayMoney = extraPayMoney;
    }

    public String getBankCardLast() {
        return bankCardLast;
    }

    public int getExtraPayMoney() {
        return extraPayMoney;
    }

    public String getExtraPayType() {
        return extraPayType;
    }

    public String getID() {
        return ID;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public String getLoadID() {
        return loadID;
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

    public String getTotalRepayMoney() {
        return totalRepayMoney;
    }

    public void setBankCardLast(String bankCardLast) {
        this.bankCardLast = bankCardLast;
    }

    public void setExtraPayMoney(int extraPayMoney) {
        this.extraPayMoney = extraPayMoney;
    }

    public void setExtraPayType(String extraPayType) {
        this.extraPayType = extraPayType;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setLoadID(String loadID) {
        this.loadID = loadID;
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

    public void setTotalRepayMoney(String totalRepayMoney) {
        this.totalRepayMoney = totalRepayMoney;
    }

    /**
     * Prints the fields in declaration order, not constructor order. Strings are quoted, and the
     * two ints are not.
     */
    @Override
    public String toString() {
        return "RepayMorePostModel{" +
                "ID='" + ID + '\'' +
                ", loadID='" + loadID + '\'' +
                ", repayNo='" + repayNo + '\'' +
                ", isCurrent='" + isCurrent + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", extraPayType='" + extraPayType + '\'' +
                ", totalRepayMoney='" + totalRepayMoney + '\'' +
                ", repayMoney='" + repayMoney + '\'' +
                ", bankCardLast='" + bankCardLast + '\'' +
                ", extraPayMoney=" + extraPayMoney +
                ", status=" + status +
                '}';
    }
}
