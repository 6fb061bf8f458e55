/*
 * Wraps the repayment detail response. It holds a total amount and the current installment number,
 * both kept as strings, and the per-installment rows under the "Node" key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.RepayDetailModel;

import java.util.List;

/**
 * 还款详情json结果
 */

public class RepayDetailResult extends BaseResponse {
    private static final long serialVersionUID = -777527795555671505L;
    @SerializedName("totalRepayMoney")
    private String totalRepayMoney;
    @SerializedName("currentRepayNo")
    private String currentRepayNo;
    @SerializedName("Node")
    private List<RepayDetailModel> nodes;

    public String getTotalRepayMoney() {
        return totalRepayMoney;
    }

    public String getCurrentRepayNo() {
        return currentRepayNo;
    }

    public List<RepayDetailModel> getNodes() {
        return nodes;
    }

    /**
     * Only the row list is printed; the total and the current number are left out of the text.
     */
    @Override
    public String toString() {
        return "RepayDetailResult{" +
                "Node=" + nodes +
                '}';
    }
}
