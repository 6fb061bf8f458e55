/*
 * Response that carries only an integer status code under the "status" key.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

/**
 *  只有状态码的json结果
 */

public class StatusResult extends BaseResponse {

    private static final long serialVersionUID = -7550809572872497946L;

    /**
     * A primitive int, so a response without this key leaves it at 0 instead of null.
     */
    @SerializedName("status")
    private int status;


    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "StatusResult{" +
                "status=" + status +
                '}';
    }
}
