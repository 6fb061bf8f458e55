/*
 * Wraps one CoverInfo model read from the coverInfo key; it stays null if the key is absent.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.CoverInfo;

public class CoverInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("coverInfo")
    private CoverInfo coverInfo;

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }
}
