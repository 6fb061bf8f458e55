/*
 * Lets the user supply two photos, a hand-held one and an ID-card one, uploads each one, and then
 * submits both returned ids for the loan. A click on either image starts PhotoHelper capture with
 * a photo code. onActivityResult hands the result to PhotoHelper, whose onPhotoResult passes the
 * file to uploadPhoto. CameraHelper's onCameraResult then shows the image and stores the returned
 * id in handPhotoId or idCardPhotoId, chosen by the same code. submitReview needs both ids, sends
 * them with the host activity's loan id, and closes that activity once the server reports success.
 */
package com.dorrarex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.UploadIDCardActivity;
import com.dorrarex.api.Api;
import com.dorrarex.helper.CameraHelper;
import com.dorrarex.helper.PhotoHelper;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.util.ImageUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.CommonAlertDialog;

import java.io.File;
import java.io.IOException;

/*上传主视图*/
public class HandSelfieFragment extends BaseFragment implements View.OnClickListener, UploadIDCardActivity.LoanIdReceiver, PhotoHelper.PhotoCallback, CameraHelper.CameraCallback {
    /*手持身份证*/
    private ImageView handIdCardView;
    /*身份证正面*/
    private ImageView idCardView;
    /*照片见解*/
    private TextView tvTake;
    /*提交审核*/
    private Button submitButton;
    /**
     * Built in initHelpers. It receives capture results only through onActivityResult below, so
     * that forwarding must stay in place.
     */
    private PhotoHelper photoHelper;
    private CameraHelper cameraHelper;
    /**
     * Stays null until an ID-card upload reports a non-null id. submitReview refuses to send while
     * this or handPhotoId is null.
     */
    private String idCardPhotoId;
    /**
     * The file from the latest successful onPhotoResult. onCameraResult displays this file
     * whichever code it reports.
     */
    private File photoFile;
    private UploadIDCardActivity uploadActivity;
    private String loanId;
    /**
     * Filled by onCameraResult for the hand-held photo code, and checked together with
     * idCardPhotoId before submitting.
     */
    private String handPhotoId;

    private void bindViews(View view) {
        tvTake = (TextView) view.findViewById(R.id.tv_take);
        handIdCardView = (ImageView) view.findViewById(R.id.iv_hand_ID_card);
        idCardView = (ImageView) view.findViewById(R.id.iv_ID_card);
        submitButton = (Button) view.findViewById(R.id.btn_submit_review);
        submitButton.setOnClickListener(this);
        handIdCardView.setOnClickListener(this);
        idCardView.setOnClickListener(this);
        tvTake.setOnClickListener(this);
    }

    /**
     * 上传获取life_id
     */
    private void uploadPhoto(File file, String photoCode) {
        // This progress dialog is dismissed at the start of onCameraResult, whatever status that
        // reports.
        getLoadingDialog().showProgress();
        cameraHelper.uploadImage(file.getAbsolutePath(), photoCode);

    }

    /*init*/
    private void initHelpers() {
        // Direct cast: hosting this fragment in any activity other than UploadIDCardActivity
        // throws ClassCastException.
        uploadActivity = (UploadIDCardActivity) getActivity();
        photoHelper = new PhotoHelper(this, this, 11);
        cameraHelper = new CameraHelper(uploadActivity, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand_selfie, container, false);
        uploadActivity = (UploadIDCardActivity) getActivity();
        bindViews(view);
        initHelpers();
        return view;
    }

    /**
     * 弹出dialog 设置样式
     */
    private void showHandSelfieTip() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_hand_self, null);
        builder.setContentView(v);
        builder.setPositiveStyle(getResources().getDrawable(R.drawable.btn_style_1));
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提交照片
     */
    private void submitReview() {
        // Both ids are required. For example, after only the hand-held upload succeeds,
        // idCardPhotoId is still null, so the user gets a toast and no request is sent.
        if (handPhotoId == null || idCardPhotoId == null) {
            ToastUtils.show(getContext(), "您有未提交的附件,请补全附件信息");
            return;
        }
        getLoadingDialog().showProgress();

        // The loan id is read from the host activity at submit time; the loanId field set by
        // setLoanId is not used here.
        Api.personalPhotoPostRequest(uploadActivity.getLoanId(), handPhotoId, idCardPhotoId).execute(uploadCallback);
    }

    @Override
    public void onCameraResult(int errorStatus, String photoCode, String photoLifeId) {
        getLoadingDialog().dismissDialog();
        // On a non-zero status only the dialog is dismissed: no image or id changes and no message
        // is shown.
        if (errorStatus == 0) {
            // The literal must match exactly the one onClick passes to startCapture for the
            // hand-held image. These are two independent ifs, one per code.
            if ("手持自怕".equals(photoCode)) {
                ImageUtils.displayImage(handIdCardView, "file://" + photoFile.getAbsolutePath());
                // A null id leaves the previous id in place, so the image can show the new photo
                // while the stored id still belongs to an earlier upload.
                if (photoLifeId != null) {
                    handPhotoId = photoLifeId;
                }
            }
            if (CameraHelper.CAMERA_KEY.equals(photoCode)) {
                ImageUtils.displayImage(idCardView, "file://" + photoFile.getAbsolutePath());
                if (photoLifeId != null) {
                    idCardPhotoId = photoLifeId;
                }
            }

        }
    }

    /*photo回调*/
    @Override
    public void onPhotoResult(File photo, PhotoHelper.PhotoSource source, boolean result, String photoCode) {
        if (result) {
            uploadPhoto(photo, photoCode);
            photoFile = photo;
        } else {
            // Any source other than camera or gallery fails silently.
            if (PhotoHelper.PhotoSource.camera == source) {
                ToastUtils.show(uploadActivity, "拍照失败");
            } else if (PhotoHelper.PhotoSource.gallery == source) {
                ToastUtils.show(uploadActivity, "选择图片失败");
            }
        }
    }

    @Override
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to PhotoHelper after the base class has seen it; PhotoHelper was
        // given request code 11 in initHelpers.
        photoHelper.handleResult(requestCode, resultCode, data);
    }


    /**
     * Final submit callback. onResult forwards to onSuccess, and onRequestFinish closes the dialog
     * opened by submitReview.
     */
    private ApiCallback<BaseResponse> uploadCallback = new ApiCallback<BaseResponse>() {

        public void onSuccess(BaseResponse response, Object tag) {
            if (response == null || !response.isSuccess()) {
                toastInvalideResult(getContext());
                return;
            }
            // Success closes the whole upload activity, not just this fragment.
            uploadActivity.finish();
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(BaseResponse response, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(BaseResponse result, Object tag) {
            onSuccess(result, tag);
        }

    };

    @Override
    public void onClick(View v) {
        // Each image starts capture with its own photo code, and that code comes back in
        // onCameraResult to pick the image and id to update.
        switch (v.getId()) {
            case R.id.tv_take:
                showHandSelfieTip();
                break;
            case R.id.iv_hand_ID_card:
                photoHelper.startCapture("手持自怕");
                break;
            case R.id.iv_ID_card:
                photoHelper.startCapture(CameraHelper.CAMERA_KEY);
                break;
            case R.id.btn_submit_review:
                submitReview();
                break;
        }
    }
}
