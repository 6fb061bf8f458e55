/*
 * Holds a bound bank card's number, bank name and reserve phone as strings, read by Gson from the
 * keys of the same names; absent keys leave null.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class BankInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("bankName")
    private String bankName;

    @SerializedName("reservePhone")
    private String reservePhone;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getReservePhone() {
        return reservePhone;
    }
}
