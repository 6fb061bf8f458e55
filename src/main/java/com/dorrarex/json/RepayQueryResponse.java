/*
 * Sums up all repayments: total money, total periods and order number as strings, plus the
 * per-period list under the JSON key Node.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.TotalRepayQueryModel;

import java.util.List;

public class RepayQueryResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("totalMoney")
    private String totalMoney;

    @SerializedName("totalPeriods")
    private String totalPeriods;

    @SerializedName("orderNo")
    private String orderNo;

    /**
     * Null, not empty, when Node is absent from the JSON.
     */
    @SerializedName("Node")
    private List<TotalRepayQueryModel> repayList;

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getTotalPeriods() {
        return totalPeriods;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<TotalRepayQueryModel> getRepayList() {
        return repayList;
    }
}
