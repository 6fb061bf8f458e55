/*
 * Final loan-signing screen. It marks the progress steps as complete, shows the first repayment
 * date and offers ten monthly due dates in a dialog. Tapping the agreement text fetches the loan
 * protocol link and opens it in a web view. Tapping the sign button, once the agreement box is
 * ticked, runs an ApiTask that obtains the protocol and then posts it with the loan id, closing
 * the screen on success. Both network paths show the shared loading dialog and dismiss it when
 * they complete.
 */
package com.dorrarex.act.loan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.adapter.RepaymentPlanAdapter;
import com.dorrarex.api.Api;
import com.dorrarex.api.Api.ProtocolType;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignedAndLoanActivity extends BaseNavActivity implements View.OnClickListener {
    @Override
    protected void initNavBar(NavigationBar navBar) {
        navBar.setTitle(R.string.act_title_signed_loan);
        navBar.addFromLeft(NavItems.back);
    }

    private RelativeLayout stepLayout;
    private ProgressBar progressBar;
    private ImageView step2Icon, step3Icon, step4Icon;
    private TextView step2Text, step3Text, step4Text;
    private CheckBox agreementCheck;
    private TextView agreementText, repayPlanInfo, firstRepayDate;
    private Button signButton;
    /**
     * buildRepayDates fills this list once with ten yyyy-MM-dd strings. The plan adapter holds
     * this same list, so the dialog shows whatever it contains.
     */
    private List<String> dates = new ArrayList<>();
    private RepaymentPlanAdapter planAdapter = new RepaymentPlanAdapter(dates);
    private String loanId;
    //借款协议内容
    private ApiCallback<ServiceProtocolQueryResult> protocolCallback = new ApiCallback<ServiceProtocolQueryResult>() {

        // Dismisses the loading dialog that loadProtocol showed. onRequestFinish delegates here.
        protected void handleFinish(ServiceProtocolQueryResult baseResponse, Object cookie) {
            getLoadingDialog().dismissDialog();
        }

        // A null or unsuccessful result shows the invalid-result toast. Otherwise the returned
        // link opens in a web view titled with the protocol string.
        public void handleResult(ServiceProtocolQueryResult result, Object cookie) {
            if (result == null || !result.isSuccess()) {
                toastInvalideResult(getSelf());
            } else {
                WebViewActivity.startWithTitle(SignedAndLoanActivity.this
                        , result.getLinkUrl()
                        , getResources().getString(R.string.loan_protocol));
            }
        }

        // A network failure gives the same toast as an invalid result.
        @Override
        public void onFailure(IOException exception, Object cookie) {
            toastInvalideResult(getSelf());
        }

        @Override
        protected void onRequestFinish(ServiceProtocolQueryResult baseResponse, Object cookie) {
            handleFinish(baseResponse, cookie);
        }

        @Override
        public void onResult(ServiceProtocolQueryResult result, Object cookie) {
            handleResult(result, cookie);
        }
    };

    /**
     * Starting from today, adds one month per pass over ten passes, so the dates run from one to
     * ten months ahead. Calendar.add clamps to the month end when the day is missing, and because
     * the adds accumulate, that clamp would carry into later months. The branches for days 29 to
     * 31 restore the day where the month allows it. For example, starting 31 January gives the end
     * of February (28 or 29), then 31 March. Starting 30 January gives 28 February, then 30 March.
     * Days up to 28 need no adjustment.
     */
    private void buildRepayDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        try {
            //当前日期
            now.setTime(date);
            int day = now.get(Calendar.DATE);
            for (int i = 1; i < 11; i++) {
                now.add(Calendar.MONTH, 1);
                //如当月没有30、31号，则直接取当月最后一天
                if (day == 31) {
                    now.set(Calendar.DATE, now.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else if (day == 30) {
                    //2月没有30号
                    if (now.getActualMaximum(Calendar.DAY_OF_MONTH) <= 30) {
                        now.set(Calendar.DATE, now.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        now.set(Calendar.DATE, day);
                    }
                } else if (day == 29) {
                    //2月没有29号
                    if (now.getActualMaximum(Calendar.DAY_OF_MONTH) <= 29) {
                        now.set(Calendar.DATE, now.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else {
                        now.set(Calendar.DATE, day);
                    }
                }
                date = now.getTime();
                dates.add(sdf.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate reads the id back under the same "loanid" key, and it is sent with the sign
     * request.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SignedAndLoanActivity.class);
        intent.putExtra("loanid", id);
        context.startActivity(intent);
    }

    private void initViews() {
        repayPlanInfo = (TextView) findViewById(R.id.tv_repayment_plan_info);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        stepLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
        step2Icon = (ImageView) findViewById(R.id.iv_progress2);
        step2Text = (TextView) findViewById(R.id.tv_progress2);
        step3Icon = (ImageView) findViewById(R.id.iv_progress3);
        step3Text = (TextView) findViewById(R.id.tv_progress3);
        agreementCheck = (CheckBox) findViewById(R.id.agreement_checkbox);
        agreementText = (TextView) findViewById(R.id.agreement);
        firstRepayDate = (TextView) findViewById(R.id.tv_repayment_first_time);//还款时间
        signButton = (Button) findViewById(R.id.btn_signed_loan);
        step4Icon = (ImageView) findViewById(R.id.iv_progress4);
        step4Text = (TextView) findViewById(R.id.tv_progress4);
        updateSteps();
        agreementText.setOnClickListener(this);
        signButton.setOnClickListener(this);
        repayPlanInfo.setOnClickListener(this);
    }

    /**
     * Fills the bar to 100 and colours steps two to four as reached. Step four gets a different
     * icon from steps two and three. It reads dates.get(0), so it throws if the list is still
     * empty.
     */
    private void updateSteps() {
        LayoutUtils.adjustProgressBar(stepLayout, progressBar);
        progressBar.setProgress(100);
        step2Icon.setBackgroundResource(R.drawable.progress3);
        step2Text.setTextColor(getResources().getColor(R.color.progress_text));
        step3Icon.setBackgroundResource(R.drawable.progress3);
        step3Text.setTextColor(getResources().getColor(R.color.progress_text));
        step4Text.setTextColor(getResources().getColor(R.color.progress_text));
        step4Icon.setBackgroundResource(R.drawable.progress1);
        //列表date[0]即第一个月的日期
        firstRepayDate.setText(dates.get(0));
    }

    //查看还款计划
    private void showPlanDialog() {
        // Each tap inflates a new layout and builds a new dialog but reuses the one plan adapter,
        // so the dates are not recomputed.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setTitle(R.string.act_title_repayment_plan);
        builder.setTitleTextColor(getResources().getColor(R.color.white));
        builder.setPositiveStyle(getResources().getDrawable(R.drawable.btn_style_1));
        builder.setBackgroundTitle(getResources().getDrawable(R.drawable.dialog_repay_detail_titile_bg));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_repayment_plan, null);
        builder.setContentView(view);
        ListView planListView = (ListView) view.findViewById(R.id.signed_repayment_plan);
        planListView.setAdapter(planAdapter);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //签署借款、上传借款信息
    private void signLoan() {
        // The loading dialog stays up until onResultReady runs. ApiTask receives the protocol
        // type, and its buildRequest callback gets the protocol result and builds the post
        // carrying the loan id and the protocol link.
        getLoadingDialog().showProgress();
        new ApiTask(ProtocolType.LOANPROTOCOL, new ApiTask.RequestCallback() {

            @Override
            public RequestBuilder buildRequest(ServiceProtocolQueryResult protocolResult) {
                return Api.loanPostRequest(loanId, protocolResult.getLinkUrl());
            }

            @Override
            public void onResultReady(boolean result, String json) {
                getLoadingDialog().dismissDialog();
                // A false result means the request did not complete. True with a missing or
                // unsuccessful body shows the server message, or a generic failure text when there
                // is none. Only a successful response finishes the screen.
                if (result) {
                    BaseResponse resp = JsonUtils.fromJson(json, BaseResponse.class);
                    if (resp == null || !resp.isSuccess()) {
                        showToast(resp == null || resp.getMsg() == null ?
                                "请求失败" : resp.getMsg());
                    } else {
                        finish();
                    }
                } else {
                    showToast("提交请求失败");
                }
            }
        }).execute();
    }

    //借款“协议书”链接
    private void loadProtocol() {
        getLoadingDialog().showProgress();
        // The shared protocolCallback handles both the result and dismissing the dialog.
        Api.serviceProtocolRequest(ProtocolType.LOANPROTOCOL).execute(protocolCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_repayment_plan_info:
                showPlanDialog();
                break;
            case R.id.btn_signed_loan:
                // Signing needs the agreement box ticked. Otherwise only a reminder toast appears
                // and no request is sent.
                if (agreementCheck.isChecked()) {
                    signLoan();
                } else {
                    showToast(getResources().getString(R.string.agree_loa_protocol));
                }
                break;
            case R.id.agreement:
                loadProtocol();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signed_loan);
        loanId = getIntent().getStringExtra("loanid");
        // The order matters. setContentView must come first so the views exist, and the dates must
        // be built before initViews reaches updateSteps, which reads the first date.
        buildRepayDates();
        initViews();
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar navBar) {
        // Only the back item is handled, and it closes the screen without signing.
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }
    }
}
