/*
 * Returns the id the server gives an uploaded file; CameraHelper passes it on.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class UploadResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("fileId")
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
