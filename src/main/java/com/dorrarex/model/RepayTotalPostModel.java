/*
 * Carries a one-off full repayment submission: the loan number, the total amount as a String, the
 * card's last digits, a transaction serial number and an int fullflag. The constructor sets all
 * five values, and setters can replace them one at a time afterwards.
 */
package com.dorrarex.model;

/**
 * description 提交一次性还款信息的Model
 */

public class RepayTotalPostModel {

    /**
     * loanID  贷款编号
     * totalRepayMoney  总共还款金额(string)
     * bankCardLast  用户银行卡尾号（4位）
     * transCode  交易流水号
     */
    private String loanID;
    private String totalRepayMoney;
    private String bankCardLast;
    private String transCode;
    /**
     * fullflag is an int whose allowed values no code here defines. It is the only field that
     * toString leaves out.
     */
    private int fullflag;

    /**
     * Four String parameters come before the int, so a swap between, for example, bankCardLast and
     * transCode would not be caught when compiling.
     */
    public RepayTotalPostModel(String loanID, String totalRepayMoney, String bankCardLast,
                               String transCode, int fullflag) {
        this.loanID = loanID;
        this.totalRepayMoney = totalRepayMoney;
        this.bankCardLast = bankCardLast;
        this.transCode = transCode;
        this.fullflag = fullflag;
    }

    public String getBankCardLast() {
        return bankCardLast;
    }

    public int getFullflag() {
        return fullflag;
    }

    public String getLoanID() {
        return loanID;
    }

    public String getTotalRepayMoney() {
        return totalRepayMoney;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setBankCardLast(String bankCardLast) {
        this.bankCardLast = bankCardLast;
    }

    public void setFullflag(int fullflag) {
        this.fullflag = fullflag;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public void setTotalRepayMoney(String totalRepayMoney) {
        this.totalRepayMoney = totalRepayMoney;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    /**
     * Prints four of the five fields and omits fullflag, so a logged submission does not show that
     * flag.
     */
    @Override
    public String toString() {
        return "RepayTotalPostModel{" +
                ", loanID='" + loanID + '\'' +
                ", totalRepayMoney='" + totalRepayMoney + '\'' +
                ", bankCardLast='" + bankCardLast + '\'' +
                ", transCode='" + transCode + '\'' +
                '}';
    }
}
