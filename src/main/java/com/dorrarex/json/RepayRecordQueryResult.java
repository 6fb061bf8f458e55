/*
 * Wraps the repayment history response, whose rows arrive as a list under the "Node" key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.RepayRecordQueryModel;

import java.util.List;

/**
 * 还款记录查询json结果
 */

public class RepayRecordQueryResult extends BaseResponse {

    private static final long serialVersionUID = 8962601549968044372L;
    @SerializedName("Node")
    private List<RepayRecordQueryModel> nodes;

    public List<RepayRecordQueryModel> getNodes() {
        return nodes;
    }

    /**
     * Prints the row list only, using each row's own toString.
     */
    @Override
    public String toString() {
        return "RepayRecordQueryResult{" +
                "Node=" + nodes +
                '}';
    }
}
