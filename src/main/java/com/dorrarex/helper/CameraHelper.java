/*
 * Uploads an image file from a path and reports the outcome to a CameraCallback, tagged with the
 * caller's photoCode. onResult and onFailure only show the invalid-result toast; the report to the
 * callback is made from onRequestFinish.
 */
package com.dorrarex.helper;

import android.app.Activity;

import com.dorrarex.api.Api;
import com.dorrarex.json.UploadResponse;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;

public class CameraHelper {

    public static final String CAMERA_KEY = "身份证正面";

    private final Activity activity;
    private final CameraCallback callback;

    public CameraHelper(Activity activity, CameraCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * photoCode is passed back unchanged, which lets the callback tell which upload finished.
     */
    public void uploadImage(String filePath, final String photoCode) {
        Api.fileUploadFromPathRequest(filePath).execute(new ApiCallback<UploadResponse>() {
            @Override
            public void onResult(UploadResponse result, Object tag) {
                if (result == null || !result.isSuccess()) {
                    toastInvalideResult(activity);
                }
            }

            @Override
            public void onFailure(IOException e, Object tag) {
                toastInvalideResult(activity);
            }

            @Override
            protected void onRequestFinish(UploadResponse result, Object tag) {
                if (result != null && result.isSuccess()) {
                    // Status 0 with the server's file id on success; status 1 with a null id for a
                    // null or non-success result.
                    callback.onCameraResult(0, photoCode, result.getFileId());
                } else {
                    callback.onCameraResult(1, photoCode, null);
                }
            }
        });
    }

    public interface CameraCallback {
        void onCameraResult(int errorStatus, String photoCode, String photoLifeId);
    }
}
