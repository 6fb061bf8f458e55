/*
 * Breaks one repayment into its date, principal, info audit fee, account manage fee, total and
 * extra pay, all read as strings from same-named keys.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class RepayDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("repayDate")
    private String repayDate;

    @SerializedName("principal")
    private String principal;

    @SerializedName("infoAuditFee")
    private String infoAuditFee;

    @SerializedName("accountManageFee")
    private String accountManageFee;

    /**
     * repayTotal is kept as the server gives it; nothing here sums the parts or checks them
     * against it.
     */
    @SerializedName("repayTotal")
    private String repayTotal;

    @SerializedName("extraPay")
    private String extraPay;

    public String getRepayDate() {
        return repayDate;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getInfoAuditFee() {
        return infoAuditFee;
    }

    public String getAccountManageFee() {
        return accountManageFee;
    }

    public String getRepayTotal() {
        return repayTotal;
    }

    public String getExtraPay() {
        return extraPay;
    }
}
