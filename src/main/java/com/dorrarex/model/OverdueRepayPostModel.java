/*
 * Serializable body describing an overdue repayment: the loan id, days and count overdue, the
 * overdue amount and a bankCardLast string. The constructor sets all five fields, setters change
 * them later, and toString prints them for logging.
 */
package com.dorrarex.model;

import java.io.Serializable;

public class OverdueRepayPostModel implements Serializable {

    /**
     * Fixed serialization id; changing it stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = -2163990538154857690L;


    private String loadID;
    private int overDueDays;
    private int overDueNo;
    /**
     * The amount stays a string, so its format is whatever the caller passed, with no numeric
     * check here.
     */
    private String overDueMoney;
    private String bankCardLast;


    /**
     * Arguments follow field order; the two ints and the three strings are easy to swap by
     * position, so keep call sites aligned.
     */
    public OverdueRepayPostModel(String loadID, int overDueDays, int overDueNo, String overDueMoney, String bankCardLast) {
        this.loadID = loadID;
        this.overDueDays = overDueDays;
        this.overDueNo = overDueNo;
        this.overDueMoney = overDueMoney;
        this.bankCardLast = bankCardLast;
    }

    public String getBankCardLast() {
        return bankCardLast;
    }

    public String getLoadID() {
        return loadID;
    }

    public int getOverDueDays() {
        return overDueDays;
    }

    public String getOverDueMoney() {
        return overDueMoney;
    }

    public int getOverDueNo() {
        return overDueNo;
    }

    public void setBankCardLast(String bankCardLast) {
        this.bankCardLast = bankCardLast;
    }

    public void setLoadID(String loadID) {
        this.loadID = loadID;
    }

    public void setOverDueDays(int overDueDays) {
        this.overDueDays = overDueDays;
    }

    public void setOverDueMoney(String overDueMoney) {
        this.overDueMoney = overDueMoney;
    }

    public void setOverDueNo(int overDueNo) {
        this.overDueNo = overDueNo;
    }

    @Override
    public String toString() {
        return "OverdueRepayPostModel{" +
                ", loadID='" + loadID + '\'' +
                ", overDueDays=" + overDueDays +
                ", overDueNo=" + overDueNo +
                ", overDueMoney='" + overDueMoney + '\'' +
                ", bankCardLast='" + bankCardLast + '\'' +
                '}';
    }
}
