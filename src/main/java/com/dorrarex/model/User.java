/*
 * Keeps the user data received on a successful login. Gson fills the ID, loan ID, real name,
 * identity number and phone number, and a token is also stored. The class is Serializable with a
 * fixed UID.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description 保存用户登录成功获取到的有用信息的实体类
 */

public class User implements Serializable {

    private static final long serialVersionUID = 5469560398674864379L;

    @SerializedName("ID")
    private String ID;

    /**
     * The JSON key is loanId with a lowercase d, while the field and its accessors use loanID.
     * Only this annotation links the two, so removing it would leave the field empty.
     */
    @SerializedName("loanId")
    private String loanID;

    @SerializedName("realName")
    private String realName;

    @SerializedName("IDNumber")
    private String IDNumber;

    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * token has no SerializedName, so Gson matches it by the field name "token" if that key is
     * present. Otherwise it stays null until setToken fills it.
     */
    private String token;


    public String getID() {
        return ID;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getLoanID() {
        return loanID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public String getToken() {
        return token;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
