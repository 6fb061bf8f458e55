/*
 * Holds the extra applicant profile returned by the server, filled by Gson from the JSON keys
 * given in @SerializedName and read back through getters only. Choice fields are enums nested in
 * LoanStatus: education, marriage, children, residence time, monthly income and the two contact
 * relationships. Addresses, phones and company data stay plain strings.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.LoanStatus;

/**
 * 用户额外信息json结果
 */

public class ApplicantInfoResult extends BaseResponse {

    private static final long serialVersionUID = 7121528064092174169L;

    /**
     * The key is "Email" with a capital letter, and "QQ" below is all capitals. Gson matches keys
     * case-sensitively, so a differently cased key in the response leaves these fields null.
     */
    @SerializedName("Email")
    private String email;
    @SerializedName("education")
    private LoanStatus.Education education;
    /**
     * The JSON key "marriage" feeds the field marital, and "children" below feeds childrenNumber,
     * so trace server data by the key rather than the field name.
     */
    @SerializedName("marriage")
    private LoanStatus.Marital marital;
    @SerializedName("children")
    private LoanStatus.ChildrenNumber childrenNumber;
    @SerializedName("liveAddress")
    private String liveAddress;
    @SerializedName("liveTime")
    private LoanStatus.LiveTime liveTime;
    @SerializedName("QQ")
    private String qq;
    @SerializedName("vocation")
    private String vocation;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("companyAddress")
    private String companyAddress;
    @SerializedName("companyPhone")
    private String companyPhone;
    @SerializedName("incomeMonth")
    private LoanStatus.IncomeMonth incomeMonth;
    @SerializedName("relationship1")
    private LoanStatus.RelationShip1 relationship1;
    @SerializedName("contactPhoneNumber1")
    private String contactPhoneNumber1;
    @SerializedName("relationship2")
    private LoanStatus.RelationShip2 relationship2;
    @SerializedName("contactPhoneNumber2")
    private String contactPhoneNumber2;

    public String getEmail() {
        return email;
    }

    public LoanStatus.Education getEducation() {
        return education;
    }

    public LoanStatus.Marital getMarital() {
        return marital;
    }

    public LoanStatus.ChildrenNumber getChildrenNumber() {
        return childrenNumber;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public LoanStatus.LiveTime getLiveTime() {
        return liveTime;
    }

    public String getQq() {
        return qq;
    }

    public String getVocation() {
        return vocation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public LoanStatus.IncomeMonth getIncomeMonth() {
        return incomeMonth;
    }

    public LoanStatus.RelationShip1 getRelationship1() {
        return relationship1;
    }

    public String getContactPhoneNumber1() {
        return contactPhoneNumber1;
    }

    public LoanStatus.RelationShip2 getRelationship2() {
        return relationship2;
    }

    public String getContactPhoneNumber2() {
        return contactPhoneNumber2;
    }
}
