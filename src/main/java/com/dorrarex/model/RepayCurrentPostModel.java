/*
 * Carries one current-period repayment (back-payment) submission: loan number, the card's last
 * digits, the total repayment as a string, the repayment date and an int amount. The constructor
 * sets all five values, setters can replace them one at a time, and toString lists them for
 * logging.
 */
package com.dorrarex.model;

/**
 * description 提交当期还款（补缴）信息的Model
 */

public class RepayCurrentPostModel {

    /**
     * loadID  贷款编号
     * bankCardLast  用户银行卡尾号（4位）
     * currentRepay  用户当前还款总金额(string)
     * repayDate  当期还款日期
     * repayMoney  还款金额
     */
    private String loadID;
    private String bankCardLast;
    private String currentRepay;
    private String repayDate;
    /**
     * This amount is an int while currentRepay is a String. The two amounts are held in different
     * forms, so a caller comparing or summing them must convert one of them first.
     */
    private int repayMoney;

    /**
     * Parameters follow the field order. Four of them are Strings in a row, so swapping, for
     * example, repayDate and currentRepay still compiles.
     */
    public RepayCurrentPostModel(String loadID, String bankCardLast, String currentRepay,
                                 String repayDate, int repayMoney) {
        this.loadID = loadID;
        this.bankCardLast = bankCardLast;
        this.currentRepay = currentRepay;
        this.repayDate = repayDate;
        this.repayMoney = repayMoney;
    }

    public String getBankCardLast() {
        return bankCardLast;
    }

    public String getCurrentRepay() {
        return currentRepay;
    }

    public String getLoadID() {
        return loadID;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public int getRepayMoney() {
        return repayMoney;
    }

    public void setBankCardLast(String bankCardLast) {
        this.bankCardLast = bankCardLast;
    }

    public void setCurrentRepay(String currentRepay) {
        this.currentRepay = currentRepay;
    }

    public void setLoadID(String loadID) {
        this.loadID = loadID;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public void setRepayMoney(int repayMoney) {
        this.repayMoney = repayMoney;
    }

    /**
     * Lists all five fields in declaration order, with Strings quoted and the int amount unquoted.
     */
    @Override
    public String toString() {
        return "RepayCurrentPostModel{" +
                ", loadID='" + loadID + '\'' +
                ", bankCardLast='" + bankCardLast + '\'' +
                ", currentRepay='" + currentRepay + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", repayMoney=" + repayMoney +
                '}';
    }
}
