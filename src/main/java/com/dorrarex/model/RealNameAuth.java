/*
 * Holds the data for a real-name verification request: a name, an identity number, three identity
 * photo strings, a business licence string, a company name, an int type code and an agreement
 * flag. The agreement is stored as an int, 1 or 0. The constructor and setAgreement take a boolean
 * and convert it, isAgreement turns it back into a boolean, and getAgreementInt returns the raw
 * int. The static constants give the type and status codes, but no field in the class stores a
 * status.
 */
package com.dorrarex.model;

/**
 * description 实名认证实体
 */

public class RealNameAuth {

    //姓名
    private String realName;
    //证件号码
    private String IDNumber;
    //身份证正面
    private String IDFront;
    //身份证反面
    private String IDBack;
    //身份证合照
    private String IDGroupPhoto;
    //公司营业执照
    private String businessLicense;
    //用于标记是否勾选法律声明
    private int agreement = 0;
    //认证类型
    private int type;
    //公司名
    private String companyName;

    /**
     * Type codes meant for the type field. Nothing here checks that type holds one of them, so any
     * int is accepted and returned unchanged.
     */
    public final static int AUTH_TYPE_PERSONAL = 0;
    public final static int AUTH_TYPE_ENTERPRISE = 1;

    /**
     * Status codes. The value -2 marks a request that was never applied for and is kept apart from
     * 0, which means waiting.
     */
    public final static int STATUS_AUTH_WAITING = 0;
    public final static int STATUS_AUTH_SUCCESS = 1;
    public final static int STATUS_AUTH_FAILED = 2;
    public final static int STATUS_AUTH_UNAPPLY = -2;

    public RealNameAuth() {
    }


    /**
     * The argument order differs from the field order: company name and licence come before the
     * agreement, and the three photos come last. Callers must follow this order, because most of
     * the parameters are Strings and a swap still compiles.
     */
    public RealNameAuth(String realName, String IDNumber, String companyName, String businessLicense,
                        boolean agreement, int type, String IDFront, String IDBack,
                        String IDGroupPhoto) {
        this.realName = realName;
        this.IDNumber = IDNumber;
        this.companyName = companyName;
        this.businessLicense = businessLicense;
        // Both this branch and setAgreement map true to 1 and false to 0, so the field only ever
        // holds 0 or 1. Its default of 0 means "not agreed" for objects built with the empty
        // constructor.
        if (agreement) {
            this.agreement = 1;
        } else {
            this.agreement = 0;
        }
        this.type = type;
        this.IDFront = IDFront;
        this.IDBack = IDBack;
        this.IDGroupPhoto = IDGroupPhoto;
    }

    /*************************************setter and getter************************************************/


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getIDFront() {
        return IDFront;
    }

    public void setIDFront(String IDFront) {
        this.IDFront = IDFront;
    }

    public String getIDBack() {
        return IDBack;
    }

    public void setIDBack(String IDBack) {
        this.IDBack = IDBack;
    }

    public String getIDGroupPhoto() {
        return IDGroupPhoto;
    }

    public void setIDGroupPhoto(String IDGroupPhoto) {
        this.IDGroupPhoto = IDGroupPhoto;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    /**
     * Returns the stored 0 or 1 rather than a boolean. For example, setAgreement(true) makes this
     * return 1 and isAgreement return true.
     */
    public int getAgreementInt() {
        return agreement;
    }
    public boolean isAgreement() {
        return agreement == 1;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement ? 1 : 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Return the same values as AUTH_TYPE_PERSONAL (0) and AUTH_TYPE_ENTERPRISE (1) through static
     * methods.
     */
    public static int getAuthTypePersonal() {
        return AUTH_TYPE_PERSONAL;
    }

    public static int getAuthTypeEnterprise() {
        return AUTH_TYPE_ENTERPRISE;
    }
}
