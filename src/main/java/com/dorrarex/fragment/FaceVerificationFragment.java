/*
 * Runs the ID card and face checks that come before bank card binding. Tapping the ID image, once
 * the camera permission is held, starts a front-side scan (request 101). The returned image is
 * uploaded, and its file id is then sent for OCR; both requests share one callback, told apart by
 * tag. Tapping the face image is allowed only after the ID passes; it starts liveness detection
 * (request 100). A passing result uploads the face image, then sends it with the "delta" data for
 * comparison. The flags idCardVerified and faceVerified decide what submitReview does.
 */
package com.dorrarex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.view.ResultActivity;
import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.BindBankCardActivity;
import com.dorrarex.act.loan.apply.UploadIDCardActivity;
import com.dorrarex.json.FaceVerifyResponse;
import com.dorrarex.json.IdCardOcrResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.UploadResponse;
import com.dorrarex.manager.NativeManager;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ResponseCallback;
import com.dorrarex.util.PermissionManager;
import com.dorrarex.util.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：人脸验证和身份证验证页面
 */
public class FaceVerificationFragment extends BaseFragment implements View.OnClickListener, UploadIDCardActivity.LoanIdReceiver {

    /** 底板视图组件 */
    private ImageView faceImage;
    private ImageView idCardImage;
    private Button submitButton;

    /**
     * Holds the last comparison response, set in the stepFaceCompare case even when it failed.
     * submitReview shows its message when the face check has not passed.
     */
    private FaceVerifyResponse authResult; // 人脸验证结果

    /**
     * Set only through setLoanId, never from arguments. It stays null until a caller invokes that
     * method.
     */
    private String loanId;

    /**
     * Nothing here changes it, so the scan activity always receives false for "isvertical".
     */
    private boolean isVertical = false; // 显示方向
    /**
     * Both flags are set to true only after their server checks succeed, and nothing here sets
     * them back to false.
     */
    private boolean idCardVerified = false; // 身份证正面是否认证通过
    private boolean faceVerified = false; // 人脸验证是否通过

    /**
     * Tags passed to executeWithTag and returned as extra. They are constant variables, which lets
     * them serve as case labels. stepIdCardUpload tags the ID image upload; stepOcrFront tags its OCR.
     */
    private final int stepIdCardUpload = 0; // 上传身份证图片
    private final int stepOcrFront = 1;     // 身份证正面OCR识别
    /**
     * stepFaceUpload tags the face image upload; stepFaceCompare tags the face compare request.
     */
    private final int stepFaceUpload = 2;   // 上传人脸图片
    private final int stepFaceCompare = 3;  // 人脸比对验证

    /**
     * 功能：初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        // 底板视图
        faceImage = (ImageView) view.findViewById(R.id.iv_face_verification);
        idCardImage = (ImageView) view.findViewById(R.id.iv_ID_card);
        submitButton = (Button) view.findViewById(R.id.btn_submit_review);
        // 注册点击事件
        faceImage.setOnClickListener(this);
        idCardImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 功能：动态请求相机权限
     */
    private void requestPermissions(final Runnable action, String... permissions) {
        // Only onGranted runs the action. Denial, permanent denial and request failure all show
        // the same permission tip and do nothing else.
        PermissionManager.getInstance().requestPermissions(getActivity(), permissions, new PermissionManager.PermissionCallback() {

            @Override
            public void onGranted() {
                action.run();
            }

            @Override
            public void onDenied(String... args) {
                PermissionManager.getInstance().showPermissionTip(getActivity(), R.string.dialog_permission_info);
            }

            @Override
            public void onPermanentlyDenied(String... args) {
                PermissionManager.getInstance().showPermissionTip(getActivity(), R.string.dialog_permission_info);
            }

            @Override
            public void onRequestFailed(String... args) {
                PermissionManager.getInstance().showPermissionTip(getActivity(), R.string.dialog_permission_info);
            }
        });
    }

    /**
     * 功能：身份证正面上传
     * @param imgData
     */
    private void uploadFrontIdCard(final byte[] imgData) {
        // One loading dialog spans both the upload and the OCR request. It is dismissed on OCR
        // success or by showDetectFailed on any failure.
        getLoadingDialog().showProgress();
        Api.fileUploadRequest(imgData)
                .executeWithTag(stepIdCardUpload, new ResponseCallback() {
                    @Override
                    public Object onResponseInBackground(String plain, Object extra) {
                        // The background step passes the raw body through unchanged; JSON parsing
                        // happens later in handleResponse.
                        return parseResponse(plain, extra);
                    }

                    public String parseResponse(String plain, Object extra) {
                        return plain;
                    }

                    @Override
                    public void onResult(Object result, Object extra) {
                        handleResponse((String) result, extra);
                    }

                    public void handleResponse(String plain, Object extra) {

                        // extra is the tag given to executeWithTag, so this single callback
                        // handles both the upload and the OCR response.
                        switch ((int) extra) {
                            // 此步骤为上传身份证图片数据
                            case stepIdCardUpload:
                                UploadResponse response = JsonUtils.fromJson(plain, UploadResponse.class);
                                if (response == null || !response.isSuccess()) {
                                    // 图片上传失败
                                    showDetectFailed();
                                    return;
                                }
                                // 添加请求身份证识别接口的请求
                                Api.idCardOcrRequest(response.getFileId(), Api.IdCardSide.FRONT).executeWithTag(stepOcrFront, this);
                                break;

                            // 此步骤为判断是否成功解析身份证图片数据
                            case stepOcrFront:
                                IdCardOcrResponse ocrResponse = JsonUtils.fromJson(plain, IdCardOcrResponse.class);
                                if (ocrResponse == null || !ocrResponse.isSuccess()) {
                                    // OCR识别失败
                                    showDetectFailed();
                                    return;
                                }
                                // 身份证验证成功
                                getLoadingDialog().dismissDialog();

                                idCardVerified = true;
                                // Decodes the scanned bytes captured from the method parameter.
                                // The preview is shown only after OCR succeeds.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                                idCardImage.setImageBitmap(bitmap);
                                break;

                            default:
                                showDetectFailed();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(IOException e, Object extra) {
                        showDetectFailed();
                    }
                });
    }

    /**
     * 功能：上传人脸图片并进行人脸比对验证
     * @param imgData
     * @param otherData
     */
    private void uploadFaceImage(final byte[] imgData, final String otherData) {
        // No loading dialog is shown for the face steps. A network failure still goes through
        // showDetectFailed.
        Api.fileUploadRequest(imgData)
                .executeWithTag(stepFaceUpload, new ResponseCallback() {
                    @Override
                    public Object onResponseInBackground(String plain, Object extra) {
                        return parseResponse(plain, extra);
                    }

                    public String parseResponse(String plain, Object extra) {
                        return plain;
                    }

                    @Override
                    public void onResult(Object result, Object extra) {
                        handleResponse((String) result, extra);
                    }

                    public void handleResponse(String plain, Object extra) {

                        switch ((int) extra) {
                            // 此步骤为上传人脸图片数据
                            case stepFaceUpload:
                                UploadResponse response = JsonUtils.fromJson(plain, UploadResponse.class);
                                // A failed upload breaks without any message and leaves
                                // faceVerified false. A later submit then shows only an earlier
                                // comparison message, if one exists.
                                if (response == null || !response.isSuccess()) {
                                    // 图片上传失败
                                    break;
                                }
                                // 人脸图片上传成功，添加请求人脸验证的接口请求
                                Api.faceplusVerifyRequest(otherData, response.getFileId()).executeWithTag(stepFaceCompare, this);
                                break;

                            // 此步骤进行人脸验证
                            case stepFaceCompare:
                                authResult = JsonUtils.fromJson(plain, FaceVerifyResponse.class);
                                if (authResult == null || !authResult.isSuccess()) {
                                    // A comparison code of 400 closes the host activity. Any other
                                    // failure shows the server message, but only when it is
                                    // non-empty.
                                    if (authResult != null && authResult.getCode() == 400) {
                                        getActivity().finish();
                                    } else if (authResult != null && authResult.getMsg() != null && !authResult.getMsg().isEmpty())
                                        showToast(authResult.getMsg());
                                    break;
                                }
                                // 人脸匹配成功
                                faceVerified = true;
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(IOException e, Object extra) {
                        showDetectFailed();
                    }
                });
    }

    private void submitReview() {
        // Both checks passed: open bank binding, then finish the host activity so going back does
        // not return here.
        if (idCardVerified && faceVerified) {
            // 转至绑定银行卡页面
            BindBankCardActivity.start(getContext(), loanId, true);
            getActivity().finish();
            return;
        }
        // The ID passed but the face did not. The last comparison message is shown if there is
        // one; if no comparison has run, nothing is shown.
        if (idCardVerified && !faceVerified) {
            // 人脸识别未通过
            if (authResult != null && authResult.getMsg() != null && !authResult.getMsg().isEmpty())
                showToast(authResult.getMsg());
            return;
        }
        // 身份证正面未检测通过
        showToast("请先完成身份证正面检测");
    }

    // 活体检测结果回调
    private void handleLivenessResult(Intent data, int resultCode) {
        // Non-OK result codes, such as a cancelled detection, are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {

            String json = data == null ? null : data.getStringExtra("result");
            byte[] imgData = data == null ? null : data.getByteArrayExtra("image"); // imgData是截取好的人脸图片
            String otherData = data == null ? null : data.getStringExtra("delta");

            // A missing result JSON or an empty image counts as failure. handleFaceResult shows a
            // toast when data is null; otherwise it opens ResultActivity with the extras.
            if (TextUtils.isEmpty(json) || imgData == null || imgData.length <= 0) {
                handleFaceResult(data, "人脸识别失败");
                return;
            }

            JSONObject result = null;
            try {
                result = new JSONObject(json);
            } catch (JSONException e) {
                // A parse error leaves result null, which the check below treats as failure.
                e.printStackTrace();
            }

            if (null == result) {
                handleFaceResult(data, "人脸识别失败");
                return;
            }

            // The "resultcode" field is compared with the resource id R.string.verify_success.
            // When the field is absent, the default R.string.liveness_detection_failed makes the
            // check fail.
            int resultcode = result.optInt("resultcode", R.string.liveness_detection_failed);
            boolean livenessSuccess = resultcode == R.string.verify_success;

            if (livenessSuccess) {
                // ResultActivity opens and the upload starts at once. The preview image is set
                // before the server comparison finishes, so a shown face does not mean
                // faceVerified is true.
                ResultActivity.startActivity(this.getContext(), data.getExtras());
                // 活体检测成功，继续调用后台检测
                uploadFaceImage(imgData, otherData);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                faceImage.setImageBitmap(bitmap);
            } else {
                handleFaceResult(data, "人脸识别失败");
            }
        }
    }

    private void handleFaceResult(Intent data, String errorMessage) {
        if (null == data) {
            showToast(errorMessage);
            return;
        }
        ResultActivity.startActivity(this.getContext(), data.getExtras());
    }

    // 身份证扫描结果回调
    private void handleIdCardScan(Intent data, int resultCode) {
        // Only results for side 0, the front side requested in onClick, are processed.
        if (resultCode == Activity.RESULT_OK && data.getIntExtra("side", 0) == 0) {
            byte[] imgStream = data.getByteArrayExtra("idcardImg");
            if (null != imgStream && imgStream.length > 0) {
                // 上传图片
                uploadFrontIdCard(imgStream);
            } else {
                showToast("身份证扫描失败");
            }
        }
    }

    /**
     * 功能：检测失败，隐藏加载框并显示提示
     */
    private void showDetectFailed() {
        // Dismisses the dialog even on paths that never showed it, such as a face upload failure.
        getLoadingDialog().dismissDialog();
        showToast("检测失败");
    }

    /**
     * 功能：设置页面上的loan_id参数
     *
     * @param loanId 借款编号
     */
    @Override
    public void setLoanId(String loanId) {
        // The only place loanId is set. It implements UploadIDCardActivity.LoanIdReceiver.
        this.loanId = loanId;
    }

    /**
     * 功能：活动页面返回数据同步
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 and 101 match the request codes passed to startActivityForResult for liveness
        // detection and the ID scan.
        if (requestCode == 100) {
            handleLivenessResult(data, resultCode);
        } else if (requestCode == 101) {
            handleIdCardScan(data, resultCode);
        }
    }

    /**
     * 功能：按钮触发事件
     *
     * @param v 触发该事件的按钮视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_face_verification:
                if (idCardVerified) {
                    // OCR身份证正面验证通过，进行人脸验证
                    NativeManager.getInstance(getContext()).submit(new NativeManager.Task(getLoadingDialog()) {
                        @Override
                        protected void run() {
                            Intent intent = new Intent(getActivity(), LivenessActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    });
                } else {
                    // OCR身份证正面验证未通过，提示先进行身份证的拍照和OCR识别
                    showToast("请先完成身份证正面检测");
                }
                break;
            case R.id.iv_ID_card:
                // Without the camera permission, a request is made, and on grant onClick(v) is
                // called again to repeat this check.
                if (ToastUtils.hasPermission(getContext(), android.Manifest.permission.CAMERA)) {
                    NativeManager.getInstance(getContext()).submit(new NativeManager.Task(getLoadingDialog()) {
                        @Override
                        protected void run() {
                            Intent intent = new Intent(getContext(), IDCardScanActivity.class);
                            intent.putExtra("side", 0);
                            intent.putExtra("isvertical", isVertical);
                            startActivityForResult(intent, 101);
                        }
                    });
                } else {
                    // 动态请求相机权限
                    requestPermissions(new Runnable() {
                        @Override
                        public void run() {
                            onClick(v);
                        }
                    }, android.Manifest.permission.CAMERA);
                }
                break;
            case R.id.btn_submit_review:
                submitReview();
                break;
            default:
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_face, container, false);
        initViews(rootView);
        // 初始化管理器
        NativeManager manager = NativeManager.getInstance(getContext());
        manager.init();
        return rootView;
    }

}
