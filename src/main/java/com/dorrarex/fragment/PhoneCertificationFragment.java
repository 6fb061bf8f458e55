/*
 * Phone certification step. It shows a warning text with two coloured ranges and, on click, asks
 * the server for the phone-auth result for this loan. Status 1 posts a PushMessageEvent, which
 * LoanReviseFragment subscribes to and answers by reloading loan status. Status 0 or 2 fetches a
 * redirect link through ApiTask and opens WebViewActivity from the parent fragment's activity. The
 * token sent with both requests is the login account stored in AppSettings.
 */
package com.dorrarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.common.AppSettings;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.LinkUrlResult;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.StatusResult;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.util.LayoutUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class PhoneCertificationFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;

    private RelativeLayout progressContainer;

    private TextView warningText;
    private String loanId;

    private Button certificationButton;
    /**
     * The login account from AppSettings, sent as the token in both phone-auth requests.
     */
    private String token;
    /**
     * Passed to WebViewActivity.startForResult, which is started from the parent fragment's
     * activity, not from this fragment.
     */
    private final int requestCode = 10086;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_phone_certification, container, false);
        bindViews(view);
        // Read after bindViews, which does not use it. It needs a loanid argument.
        loanId = (String) getArguments().get("loanid");
        token = AppSettings.getInstance(getContext()).getLoginAccount();
        return view;
    }

    private void bindViews(View view) {
        /*初始化*/
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressContainer = (RelativeLayout) view.findViewById(R.id.mrelativelayout);
        warningText = (TextView) view.findViewById(R.id.tv_phone_certification_warm);
        certificationButton = (Button) view.findViewById(R.id.btn_start_certification);

        /*部分文字变色*/
        SpannableString spannableString = new SpannableString(getString(R.string.phone_certification_warm));
        // The offsets index into the phone_certification_warm string, with the end excluded:
        // characters 20 and 21, then 47 through 54. The text must be at least 55 characters long
        // or setSpan throws, and changing the text means these numbers must change too.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_pink)), 20, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_pink)), 47, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        /*绑定textView*/
        warningText.setText(spannableString);
        
        LayoutUtils.adjustProgressBar(progressContainer, progressBar);
        certificationButton.setOnClickListener(this);
    }

    /*提交手机*/
    private void submitPhone() {
        getLoadingDialog().showProgress();
        // The dialog is closed by submitCallback's onRequestFinish.
        Api.phoneNumberAuthResultRequest(token, loanId).execute(submitCallback);
    }

    /*手机提交回调*/
    private ApiCallback<StatusResult> submitCallback = new ApiCallback<StatusResult>() {

        public void onSuccess(StatusResult response, Object tag) {
            // A null or failed response returns with no message; the dialog is still dismissed
            // through onRequestFinish.
            if (response == null || !response.isSuccess()) {
                return;
            }

            switch (response.getStatus()) {
                case 1:
                    // Status 1 means certified. Posting the event makes LoanReviseFragment reload
                    // loan status and the message count.
                    EventBus.getDefault().post(new PushMessageEvent());
                    break;
                case 0:
                case 2:
                    /*手机认证请求重定向*/
                    requestRedirect();
                    break;
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(StatusResult response, Object tag) {
            onLoadFinished(response, tag);
        }

        protected void onLoadFinished(StatusResult response, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(StatusResult result, Object tag) {
            onSuccess(result, tag);
        }

    };

    private void requestRedirect() {
        // A second dialog for the redirect lookup, closed first thing in onResultReady.
        getLoadingDialog().showProgress();
        new ApiTask(Api.ProtocolType.REDIRECTURI, new ApiTask.RequestCallback() {

            @Override
            public RequestBuilder buildRequest(ServiceProtocolQueryResult protocolResult) {
                // Called with the protocol query result for REDIRECTURI; its link is passed into
                // the auth URL request.
                return Api.phoneNumberAuthUrlRequest(token, loanId, protocolResult.getLinkUrl());
            }

            @Override
            public void onResultReady(boolean success, String result) {
                getLoadingDialog().dismissDialog();
                if (success) {
                    // Parsing can give null. In that case, or when the call is not successful, the
                    // server's msg is shown when present, otherwise a generic failure text.
                    LinkUrlResult linkUrlResult = JsonUtils.fromJson(result, LinkUrlResult.class);
                    if (linkUrlResult == null || !linkUrlResult.isSuccess()) {
                        showToast(linkUrlResult == null || linkUrlResult.getMsg() == null ? "请求失败" : linkUrlResult.getMsg());
                        return;
                    }
                    /*手机认证*/
                    WebViewActivity.startForResult(getParentFragment().getActivity(), requestCode, linkUrlResult.getLinkUrl(), "手机认证", "https://wx.lender.example/borrow/phone-auth");
                } else {
                    // The ApiTask itself failed, so no page is opened.
                    showToast("提交请求失败");
                }
            }
        }).execute();
    }


    /**
     * 点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_certification:
                submitPhone();
                break;
        }
    }
}
