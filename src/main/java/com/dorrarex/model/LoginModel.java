/*
 * Plain bean of login request values: phone number, verification code, serialno, a register
 * contract URL and the device location. Setters store values without checks, and every field
 * starts null.
 */
package com.dorrarex.model;

/**
 * 登录请求参数
 */
public class LoginModel {

    private String phoneNumber;
    private String verifyCode;
    /**
     * Kept under the name serialno, as its getter and setter spell it.
     */
    private String serialno;
    private String registerContractURL;
    /**
     * Latitude, longitude, speed and accuracy are strings, so callers convert numbers to text
     * before setting them.
     */
    private String latitude;
    private String longitude;
    private String speed;
    private String accuracy;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getRegisterContractURL() {
        return registerContractURL;
    }

    public void setRegisterContractURL(String registerContractURL) {
        this.registerContractURL = registerContractURL;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
}
