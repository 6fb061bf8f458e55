/*
 * Shows the current repayment period of a loan and runs the repay flow from it. A load starts with
 * the loan status query: loanInfoCallback stores loanNo, periodStatusCallback sets the repay
 * button and, for statuses 0, 1 and 3, asks for the current period, and periodInfoCallback either
 * shows the not-overdue figures or chains to the overdue query. Tapping repay runs a protocol sign
 * check. A signed result goes to card selection, and an unsigned one opens an SMS captcha dialog
 * whose code signs the protocol first. The chosen card leads to a repay trade request, after which
 * the whole chain reloads, as it also does on resume, swipe refresh and push events. The fields
 * written by these callbacks (loanNo, status, repayInfo and the two result objects) are the state
 * that the later steps read.
 */
package com.dorrarex.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarex.R;
import com.dorrarex.act.StatusRouter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.repay.RepaymentPlanActivity;
import com.dorrarex.api.Api;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.json.ApiResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.CurrentRepayResult;
import com.dorrarex.json.OverdueResult;
import com.dorrarex.json.PayRedirectResponse;
import com.dorrarex.json.ProtocolResult;
import com.dorrarex.json.RepayDetailResult;
import com.dorrarex.json.StatusResult;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.PayFormBuilder;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.DrawableCenterTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Must be hosted by ApplyLoanActivity. onCreateView casts getActivity() to it, so any other host
 * throws ClassCastException, and the captcha, sign and protocol steps show their spinner and
 * toasts through that activity.
 */
public class RepayCurrentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout repaymentLayout;
    private TextView stateText;
    private TextView dayText;
    private TextView instalmentText;
    private TextView repaymentText;
    private Button repayButton;
    private TextView planText;
    private DrawableCenterTextView warmInfoText;
    private TextView overdueMoneyText;
    private TextView stageMoneyText;
    private View dividerLine;
    private LinearLayout overdueLayout;

    /**
     * Last status code from the period query, compared against the RepayStatus codes. When a card
     * is chosen it decides whether the not-overdue period amount or the overdue repay money is
     * submitted. Any other value submits nothing.
     */
    private int status;
    /**
     * Set by every successful period query, whatever its status. The repay button does nothing
     * while this is null, and confirmRepay reads its period.
     */
    private CurrentRepayResult repayInfo;
    private CurrentRepayResult unoverdueInfo;
    private OverdueResult overdueInfo;
    private String token;
    /**
     * Loan id taken from the loan status query. The status, period, overdue, plan, sign-check and
     * trade requests are all keyed by it, so it stays null until that first query succeeds.
     */
    private String loanNo;
    private ApplyLoanActivity loanActivity;
    /**
     * Holds the latest captcha dialog. The resend button acts only when this is set.
     */
    CommonAlertDialog captchaDialog = null;
    /**
     * Single resend timer shared across captcha dialogs. It is replaced in startCountdown and
     * cancelled in onDestroyView.
     */
    private CountDownTimer countDownTimer;

    /**
     * This is the third request in the load chain: loan info, then loan status, then current
     * period. onRequestFinish feeds handleFinish and onResult feeds handleResult, so spinner
     * handling and data handling are kept separate.
     */
    private ApiCallback<CurrentRepayResult> periodInfoCallback = new ApiCallback<CurrentRepayResult>() {
        // Only the not-overdue case dismisses the spinner here. In the overdue case the spinner
        // stays up until overdueCallback finishes the chained query.
        protected void handleFinish(CurrentRepayResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                repayInfo = result;
                if (RepayStatus.UNOVERDUE.getCode() == result.getStatus()) {
                    getLoadingDialog().dismissDialog();
                }
            }
        }

        // Example: status 1 is stored and then starts the overdue query with the same loanNo. A
        // status other than 0 or 1 is stored but nothing is shown for it.
        public void handleResult(CurrentRepayResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                status = result.getStatus();
                if (RepayStatus.UNOVERDUE.getCode() == result.getStatus()) {
                    unoverdueInfo = result;
                    token = result.getToken();
                    showUnoverdueInfo(result);
                } else if (RepayStatus.OVERDUE.getCode() == result.getStatus()) {
                    loadOverdueInfo();
                }
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(CurrentRepayResult response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(CurrentRepayResult result, Object tag) {
            handleResult(result, tag);
        }
    };

    private ApiCallback<OverdueResult> overdueCallback = new ApiCallback<OverdueResult>() {
        // Ends the overdue branch of the chain, so the spinner is dismissed whether the query
        // succeeded or not.
        protected void handleFinish(OverdueResult result, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        public void handleResult(OverdueResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                overdueInfo = result;
                token = result.getToken();
                showOverdueInfo(result);
                // The swipe indicator is stopped here only on success. loanInfoCallback has
                // already stopped it at the start of the chain.
                refreshLayout.setRefreshing(false);
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(OverdueResult response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(OverdueResult result, Object tag) {
            handleResult(result, tag);
        }
    };

    private ApiCallback<RepayDetailResult> repayPlanCallback = new ApiCallback<RepayDetailResult>() {
        protected void handleFinish(RepayDetailResult result, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        // On success, RepaymentPlanActivity opens with the plan, loanNo and the source tag
        // repay_current. A null or failed result only toasts.
        public void handleResult(RepayDetailResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                RepaymentPlanActivity.start(getContext(), result, loanNo, "repay_current");
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(RepayDetailResult response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(RepayDetailResult result, Object tag) {
            handleResult(result, tag);
        }
    };

    private ApiCallback<StatusResult> periodStatusCallback = new ApiCallback<StatusResult>() {
        protected void handleFinish(StatusResult result, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        public void handleResult(StatusResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                // Statuses 0, 1 and 3 enable the button and fetch the current period. Status 4
                // disables the button with the in-progress label and fetches nothing. Any other
                // value leaves the button as it was.
                switch (result.getStatus()) {
                    case 0:
                    case 1:
                    case 3:
                        Api.currentRepayQueryRequest(loanNo).execute(periodInfoCallback);
                        repayButton.setEnabled(true);
                        repayButton.setText(R.string.currentperiod);
                        break;
                    case 4:
                        repayButton.setEnabled(false);
                        repayButton.setText(R.string.repaymenting);
                        break;
                }
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(StatusResult response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(StatusResult result, Object tag) {
            handleResult(result, tag);
        }
    };

    private ApiCallback<ApiResponse> loanInfoCallback = new ApiCallback<ApiResponse>() {

        protected void handleFinish(ApiResponse apiResponse, Object tag) {
            // Both spinners stop at this first step of the chain, so a swipe refresh ends before
            // the remaining queries return.
            refreshLayout.setRefreshing(false);
            getLoadingDialog().dismissDialog();
        }

        public void handleResult(ApiResponse apiResponse, Object tag) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                // Step 12 leaves this screen's data alone and hands routing to StatusRouter on the
                // host activity. Any other step records the loan id before the status query,
                // because that query and every step after it read loanNo.
                if (apiResponse.getStep() == 12) {
                    new StatusRouter(loanActivity).fetchStatus();
                } else {
                    loanNo = apiResponse.getLoanId();
                    Api.repayStatusQueryRequest(loanNo).execute(periodStatusCallback);
                }
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(ApiResponse response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(ApiResponse result, Object tag) {
            handleResult(result, tag);
        }
    };

    TextView captchaButton;

    /**
     * Disables the resend button and gives it the off background until onFinish restores both. The
     * tick text uses integer division, so 45300 ms left shows 45.
     */
    private void startCountdown(int second) {
        captchaButton.setEnabled(false);
        captchaButton.setBackgroundResource(R.drawable.sms_captcha_off);

        // The duration is given in seconds, so 60 becomes 60000 ms with one tick per 1000 ms. The
        // previous timer is cancelled, so it cannot write to or re-enable the new button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                captchaButton.setText(String.format("重新获取%d秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                captchaButton.setBackgroundResource(R.drawable.sms_captcha_on);
                captchaButton.setEnabled(true);
                captchaButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    private ApiCallback<ProtocolResult> protocolCallback = new ApiCallback<ProtocolResult>() {

        // All of this callback's logic runs in handleFinish and handleResult is empty. A signed
        // protocol goes straight to card selection. An unsigned one asks for the SMS code sent to
        // the returned phone number. A failed check shows the failure toast.
        protected void handleFinish(ProtocolResult result, Object tag) {
            // The spinner shown before the sign check belongs to the host activity, so it is
            // dismissed through loanActivity and not through the fragment's own dialog.
            loanActivity.getLoadingDialog().dismissDialog();
            if (result != null && result.isSuccess()) {
                if (result.isSigned()) {
                    confirmRepay();
                } else {
                    showCaptchaDialog(result.getPhoneNo());
                }
            } else {
                showToast("请求失败，请重试");
            }
        }

        public void handleResult(ProtocolResult result, Object tag) {
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            loanActivity.getLoadingDialog().dismissDialog();
            showToast("请求失败，请重试");
        }

        @Override
        protected void onRequestFinish(ProtocolResult response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(ProtocolResult result, Object tag) {
            handleResult(result, tag);
        }
    };

    private ApiCallback<PayRedirectResponse> repayUrlCallback = new ApiCallback<PayRedirectResponse>() {

        protected void handleFinish(PayRedirectResponse returnResult, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        public void handleResult(PayRedirectResponse payResult, Object tag) {
            if (payResult != null && payResult.isSuccess()) {
                if (payResult.getPayType() == 1) {
                    Map<String, String> values = new HashMap<>();
                    values.put("req_data", payResult.getReqData());
                    String html = PayFormBuilder.getInstance().buildHtml(values, payResult.getPayUrl());
                    Log.d("html", html);
                    WebViewActivity.startHtml(getContext(), html, null, false);
                } else if (payResult.getPayType() == 0) {
                    showSuccessDialog();
                }
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }

        @Override
        protected void onRequestFinish(PayRedirectResponse response, Object tag) {
            handleFinish(response, tag);
        }

        @Override
        public void onResult(PayRedirectResponse result, Object tag) {
            handleResult(result, tag);
        }
    };

    /**
     * Looks up each view field from the inflated layout. It also wires the refresh listener and
     * the three click targets (repay button, plan text, overdue row) to this fragment.
     */
    private void bindViews(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        repaymentLayout = (RelativeLayout) v.findViewById(R.id.rl_repayement);
        stateText = (TextView) v.findViewById(R.id.tv_repayment_state);
        dayText = (TextView) v.findViewById(R.id.tv_day);
        instalmentText = (TextView) v.findViewById(R.id.tv_instalment_momey);
        repaymentText = (TextView) v.findViewById(R.id.tv_repayment_mony);
        repayButton = (Button) v.findViewById(R.id.btn_repayment);
        planText = (TextView) v.findViewById(R.id.tv_repayment_plan);
        warmInfoText = (DrawableCenterTextView) v.findViewById(R.id.tv_repayment_warm_info);
        overdueMoneyText = (TextView) v.findViewById(R.id.tv_overdue_money);
        stageMoneyText = (TextView) v.findViewById(R.id.tv_stageMoneyNo);
        dividerLine = v.findViewById(R.id.driver_line);
        overdueLayout = (LinearLayout) v.findViewById(R.id.ll_overdue);

        refreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.status_bar));
        refreshLayout.setOnRefreshListener(this);

        repayButton.setOnClickListener(this);
        planText.setOnClickListener(this);
        overdueLayout.setOnClickListener(this);
    }

    /**
     * Hides the warning text, overdue row and divider that an overdue display may have shown.
     * Example: 5 days and a period of 300 render as 5天 and 300元.
     */
    private void showUnoverdueInfo(CurrentRepayResult result) {
        warmInfoText.setVisibility(View.GONE);
        repaymentLayout.setBackgroundResource(R.drawable.bg_repayment2);
        stateText.setText("距离还款日");
        overdueLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        dayText.setText(String.format("%s天", String.valueOf(result.getDays())));
        instalmentText.setText(result.getInstalment());
        repaymentText.setText(String.format("%s元", String.valueOf(result.getPeriod())));
    }

    /**
     * Amounts are used as the returned strings, each with the 元 suffix, while the day count goes
     * through String.valueOf. The warning line gets the overdue icon on its left and the red text
     * colour.
     */
    private void showOverdueInfo(OverdueResult result) {
        stateText.setText("逾期已达");
        stateText.setBackgroundResource(R.drawable.bg_repay_overdue);
        dayText.setText(String.format("%s天", String.valueOf(result.getDays())));
        repaymentLayout.setBackgroundResource(R.drawable.bg_repayment);
        warmInfoText.setVisibility(View.VISIBLE);
        warmInfoText.setBackgroundResource(R.drawable.bg_lv_repayment_total);
        warmInfoText.setText("您已逾期,请珍惜您的个人信用!");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_repay_overdue);
        warmInfoText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        warmInfoText.setTextColor(getResources().getColor(R.color.item_repayment_red));
        overdueMoneyText.setText(String.format("%s元", result.getOverdueMoney()));
        instalmentText.setText(result.getInstalment());
        repaymentText.setText(String.format("%s元", result.getRepayMoney()));
        stageMoneyText.setText(String.format("%s元", result.getStageMoney()));
    }

    /**
     * Entry point of the whole load chain. Only initial and resume loads pass true and show the
     * blocking spinner. Swipe refresh and push-event reloads pass false and show no blocking
     * spinner.
     */
    private void loadRepayData(boolean isInitLoad) {
        if (isInitLoad) {
            getLoadingDialog().showProgress();
        }
        Api.loanStatusQueryRequest().execute(loanInfoCallback);
    }

    private void loadOverdueInfo() {
        // Called from periodInfoCallback while any spinner from the chain is still up.
        // overdueCallback dismisses it when this query finishes.
        Api.overdueRepayQueryRequest(loanNo).execute(overdueCallback);
    }

    private void loadRepayPlan(int period) {
        // The result goes to repayPlanCallback, which dismisses the spinner on every outcome.
        getLoadingDialog().showProgress();
        Api.repayDetailRequest(loanNo, period).execute(repayPlanCallback);
    }

    private void signProtocol(String captcha) {
        // A response code of 0 counts as signed and continues to card selection, just as a signed
        // check does in protocolCallback. A null response, any other code or a network failure
        // toasts and stops the flow.
        loanActivity.getLoadingDialog().showProgress();
        Api.jdpaySignConfirmRequest(captcha).execute(new ApiCallback<BaseResponse>() {
            public void handleResult(BaseResponse result, Object tag) {
            }

            @Override
            public void onFailure(IOException e, Object tag) {
                loanActivity.getLoadingDialog().dismissDialog();
                showToast("协议验卡签约失败，请重试");
            }

            @Override
            protected void onRequestFinish(BaseResponse returnResult, Object tag) {
                loanActivity.getLoadingDialog().dismissDialog();
                if (returnResult != null && returnResult.getCode() == 0) {
                    confirmRepay();
                } else {
                    showToast("协议验卡签约失败，请重试");
                }
            }

            @Override
            public void onResult(BaseResponse result, Object tag) {
                handleResult(result, tag);
            }
        });
    }

    private void confirmRepay() {
        // Needs repayInfo, which onClick checks before the sign check. The listener then reads
        // unoverdueInfo or overdueInfo according to status, so all three must come from the same
        // load.
        BankCardManager manager = new BankCardManager(loanActivity, String.valueOf(repayInfo.getPeriod()), loanNo);
        manager.setCardNumberListener(new BankCardManager.CardNumberListener() {
            @Override
            public void onCardNumberSelected(String cardNumber) {
                token = cardNumber;
                if (status == RepayStatus.UNOVERDUE.getCode()) {
                    submitRepayment(unoverdueInfo.getPeriod());
                } else if (status == RepayStatus.OVERDUE.getCode()) {
                    // The overdue repay money arrives as a string and must be a plain integer.
                    // Otherwise parseInt throws NumberFormatException and no trade is sent.
                    submitRepayment(Integer.parseInt(overdueInfo.getRepayMoney()));
                }
            }
        });
        manager.queryRepayStatus();
    }

    private void submitRepayment(int repayMoney) {
        // Whatever the outcome, the chain reloads with the spinner, so the screen shows the
        // server's state after the trade. Only code 0 adds the success toast. A non-zero code
        // shows no toast, and the failure toast comes only from onFailure.
        getLoadingDialog().showProgress();
        Api.currentRepayTradeRequest(loanNo, repayMoney).execute(new ApiCallback<BaseResponse>() {
            public void handleResult(BaseResponse result, Object tag) {
            }

            @Override
            public void onFailure(IOException e, Object tag) {
                getLoadingDialog().dismissDialog();
                showToast("还款失败，请重试");
                loadRepayData(true);
            }

            @Override
            protected void onRequestFinish(BaseResponse returnResult, Object tag) {
                getLoadingDialog().dismissDialog();
                loadRepayData(true);
                if (returnResult != null && returnResult.getCode() == 0) {
                    showToast("还款成功");
                }
            }

            @Override
            public void onResult(BaseResponse result, Object tag) {
                handleResult(result, tag);
            }
        });
    }

    private void showCaptchaDialog(String mobile) {
        // Builds a new dialog each time and stores it in captchaDialog, with its resend view in
        // captchaButton. It then starts a 60 second countdown on that new button.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_protocol_card_, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        captchaButton = (TextView) view.findViewById(R.id.tv_get_captcha);
        // The resend button stays disabled until the countdown ends. A click then closes this
        // dialog and repeats the sign check, which opens a new dialog and restarts the countdown
        // if the protocol is still unsigned.
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                    loanActivity.getLoadingDialog().showProgress();
                    Api.jdpaySignCheckRequest(loanNo).execute(protocolCallback);
                }
            }
        });
        tvTitle.setText(String.format("请输入预留手机号%s收到的京东支付短信验证码", mobile));

        final EditText captchaInput = (EditText) view.findViewById(R.id.et_captcha);
        builder.setContentView(view);
        builder.setPositiveButton(getResources().getString(R.string.dialog_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The countdown is cancelled only when a captcha is entered and the dialog
                        // closes, so an empty captcha leaves it running.
                        String captcha = captchaInput.getText().toString();
                        if (TextUtils.isEmpty(captcha)) {
                            Toast.makeText(loanActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            countDownTimer.cancel();
                            dialog.dismiss();
                            signProtocol(captcha);
                        }
                    }
                });
        captchaDialog = builder.create();
        captchaDialog.show();

        startCountdown(60);
    }

    private void showSuccessDialog() {
        // Confirming posts PushMessageEvent. This fragment is subscribed to it, so
        // onEventMainThread reloads the data without the blocking spinner.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_repayment_success, null);
        builder.setContentView(view);
        builder.setPositiveButton(getResources().getString(R.string.dialog_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new PushMessageEvent());
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is matched by unregister in onDestroyView. It must stay registered for
        // onEventMainThread to receive PushMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_repayment_plan:
                // The plan is requested with the UNOVERDUE code, 0, as the period argument,
                // whatever the current status.
                loadRepayPlan(RepayStatus.UNOVERDUE.getCode());
                break;
            case R.id.btn_repayment:
                // confirmRepay needs repayInfo, which may not have arrived yet.
                if (repayInfo == null) {
                    break;
                }
                // What follows depends on protocolCallback: card selection if the protocol is
                // signed, the captcha dialog if not.
                loanActivity.getLoadingDialog().showProgress();
                Api.jdpaySignCheckRequest(loanNo).execute(protocolCallback);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repay_current, container, false);
        // loanActivity must be set here, before any callback or click handler uses its loading
        // dialog.
        loanActivity = (ApplyLoanActivity) getActivity();
        loadRepayData(true);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops pending ticks from writing to a captcha button after the view is gone. The timer
        // is null if no captcha dialog was ever shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Subscribe
    public void onEventMainThread(PushMessageEvent event) {
        loadRepayData(false);
    }

    @Override
    public void onRefresh() {
        loadRepayData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRepayData(true);
    }


    /**
     * Codes compared with the status from CurrentRepayResult. Only 0 and 1 are acted on when
     * choosing what to display and which amount to repay.
     */
    private enum RepayStatus {
        UNOVERDUE(0, "无逾期"),
        OVERDUE(1, "有逾期");

        private int code;
        private String label;

        RepayStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }
    }
}
