/*
 * Shows a loan's full outstanding repayment and lets the user pay it in one go, keeping the screen
 * in step with the server. Loading is a chain of callbacks. The loan status query yields loanId,
 * the repay status decides whether the button is usable, and the total query fills the amounts,
 * the list and queryResult. Tapping the button checks the payment protocol signing, asks for an
 * SMS captcha when it is unsigned, confirms the signing, then verifies a card and sends the trade.
 * The chain restarts on creation, resume, pull to refresh, push events and after each repay
 * attempt.
 */
package com.dorrarex.fragment;

import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarex.R;
import com.dorrarex.act.StatusRouter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.adapter.TotalRepayAdapter;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.json.ApiResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.PayRedirectResponse;
import com.dorrarex.json.ProtocolResult;
import com.dorrarex.json.RepayQueryResponse;
import com.dorrarex.json.StatusResult;
import com.dorrarex.model.TotalRepayQueryModel;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.PayFormBuilder;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.ListViewForScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and click listener. The host must be an ApplyLoanActivity, because
 * onCreateView casts to it and the signing steps and card manager use it.
 */
public class RepayTotalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView totalMoneyText;
    private TextView totalPeriodsText;
    private ListViewForScrollView repaymentList;
    private Button certifyButton;
    /**
     * Points at the resend link of the most recent captcha dialog. showCaptchaDialog rebinds it
     * each time, and the countdown's onTick and onFinish write to whichever link it holds when
     * they run.
     */
    TextView captchaText;

    /**
     * Backs repayAdapter, which is built with this same list. queryCallback empties and refills it
     * in place, then calls notifyDataSetChanged.
     */
    private List<TotalRepayQueryModel> repayItems = new ArrayList<>();
    private TotalRepayAdapter repayAdapter = new TotalRepayAdapter(repayItems);
    /**
     * Set once in onCreateView by casting the host, so a host of any other type throws
     * ClassCastException there.
     */
    private ApplyLoanActivity activity;
    private String loanId;
    private CountDownTimer countDownTimer;
    /**
     * Taken from each successful total query, then replaced by the card number the card manager
     * reports just before repay is called.
     */
    private String orderNo;
    /**
     * Null until the first successful total query and replaced by each later one. The button guard
     * and showVerifyDialog depend on it for the total.
     */
    private RepayQueryResponse queryResult;
    /**
     * Locks the captcha link and swaps its background for the countdown. Only onFinish restores
     * both, so the link can be tapped again only after the full period, which is 60 seconds when
     * called from showCaptchaDialog.
     */
    private void startCountdown(int second) {
        captchaText.setEnabled(false);
        captchaText.setBackgroundResource(R.drawable.sms_captcha_off);
        // Both the total time and the tick are in milliseconds. For 60 seconds that is 60000 ms
        // with one tick per second. Integer division shows whole seconds, so 59999 ms displays as
        // 59. The previous timer is cancelled, so it cannot write to or re-enable the new link.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(second * 1000, 1000) {

            @Override
            public void onFinish() {
                captchaText.setBackgroundResource(R.drawable.sms_captcha_on);
                captchaText.setEnabled(true);
                captchaText.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                captchaText.setText(String.format("重新获取%d秒", millisUntilFinished / 1000));
            }
        };
        countDownTimer.start();
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        totalMoneyText = (TextView) view.findViewById(R.id.tv_repayment_all_money);
        totalPeriodsText = (TextView) view.findViewById(R.id.tv_repayment_all_periods);
        repaymentList = (ListViewForScrollView) view.findViewById(R.id.lv_repayment_all);
        certifyButton = (Button) view.findViewById(R.id.btn_start_certification);

        repaymentList.setAdapter(repayAdapter);
        certifyButton.setOnClickListener(this);

        // 加载动画配置
        refreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.status_bar));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fills both totals and puts the total in the button label, so a total of "500" reads
     * 立即还款(500). The list rows are refreshed separately in queryCallback.
     */
    private void showRepayInfo(RepayQueryResponse response) {
        totalMoneyText.setText(response.getTotalMoney());
        totalPeriodsText.setText(response.getTotalPeriods());
        certifyButton.setText(String.format("立即还款(%s)", response.getTotalMoney()));
    }

    /**
     * Starts the whole load chain. The flag only decides whether the loading dialog appears. The
     * first load and the reloads after a repay attempt pass true, while resume, pull to refresh
     * and push events pass false. Each callback in the chain dismisses the dialog and stops the
     * refresh spinner when its request finishes.
     */
    private void queryStatus(boolean isShowProgressDialog) {
        if (isShowProgressDialog) {
            getLoadingDialog().showProgress();
        }
        Api.loanStatusQueryRequest().execute(stateCallback);
    }

    /**
     * Opens card verification for the full total. The listener is registered before
     * queryRepayStatus is called. The chosen card number then replaces orderNo, and the whole
     * total is repaid.
     */
    private void showVerifyDialog() {
        BankCardManager cardManager = new BankCardManager(activity, queryResult.getTotalMoney(), loanId);

        cardManager.setCardNumberListener(new BankCardManager.CardNumberListener() {
            @Override
            public void onCardNumberSelected(String cardNumber) {
                orderNo = cardNumber;
                // parseInt accepts only a whole-number string. A total of "500" repays 500, while
                // "500.50" throws NumberFormatException.
                repay(Integer.parseInt(queryResult.getTotalMoney()));
            }
        });
        cardManager.queryRepayStatus();
    }

    /**
     * Sends the trade for loanId and the given amount. Both the finish path and the failure path
     * reload status with the dialog, so the totals and the button reflect the server after any
     * attempt. Only a response with code 0 shows the success toast.
     */
    private void repay(int repayMoney) {
        getLoadingDialog().showProgress();
        Api.currentRepayTradeRequest(loanId, repayMoney).execute(new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response, Object tag) {
            }

            @Override
            public void onFailure(IOException e, Object tag) {
                getLoadingDialog().dismissDialog();
                showToast("还款失败，请重试");
                queryStatus(true);
            }

            @Override
            protected void onRequestFinish(BaseResponse response, Object tag) {
                getLoadingDialog().dismissDialog();
                queryStatus(true);
                if (response != null && response.getCode() == 0) {
                    showToast("还款成功");
                }
            }
        });
    }

    /**
     * Confirms the protocol signing with the captcha the user typed. On code 0 the flow moves on
     * to card verification. Any other code, or a network failure, ends the flow with a toast, and
     * the user must tap the button again.
     */
    private void signProtocol(String captcha) {
        activity.getLoadingDialog().showProgress();
        Api.jdpaySignConfirmRequest(captcha).execute(new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response, Object tag) {

            }

            @Override
            public void onFailure(IOException e, Object tag) {
                activity.getLoadingDialog().dismissDialog();
                showToast("协议验卡签约失败，请重试");
            }

            @Override
            protected void onRequestFinish(BaseResponse response, Object tag) {
                activity.getLoadingDialog().dismissDialog();
                if (response != null && response.getCode() == 0) {
                    showVerifyDialog();
                } else {
                    showToast("协议验卡签约失败，请重试");
                }
            }
        });
    }

    /**
     * Handles the total query. Only a successful result updates queryResult, orderNo, the labels
     * and the list. A failed result leaves all of them showing the previous data.
     */
    private ApiCallback<RepayQueryResponse> queryCallback = new ApiCallback<RepayQueryResponse>() {

        @Override
        protected void onRequestFinish(RepayQueryResponse result, Object tag) {
            getLoadingDialog().dismissDialog();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onResult(RepayQueryResponse result, Object tag) {
            if (result != null && result.isSuccess()) {
                queryResult = result;

                orderNo = result.getOrderNo();
                showRepayInfo(result);
                List<TotalRepayQueryModel> repayModels = result.getRepayList();
                // The list is cleared before the null check, so an empty or missing repay list
                // shows no rows rather than the old ones.
                repayItems.clear();
                if (repayModels != null && !repayModels.isEmpty()) {
                    repayItems.addAll(repayModels);
                }
                repayAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }
    };

    /**
     * Handles the loan status query, the first step of the chain. A failed response or a network
     * error ends the chain with a toast and leaves loanId and the displayed data as they were.
     */
    private ApiCallback<ApiResponse> stateCallback = new ApiCallback<ApiResponse>() {

        @Override
        protected void onRequestFinish(ApiResponse result, Object tag) {
            refreshLayout.setRefreshing(false);
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(ApiResponse result, Object tag) {
            if (result != null && result.isSuccess()) {
                // Loan status 12 hands off to StatusRouter and leaves loanId as it was.
                if (result.getStep() == 12) {
                    new StatusRouter(activity).fetchStatus();
                } else {
                    // loanId is set only here. Every later request uses it, including the sign
                    // check, total query, trade and captcha resend. It stays null until the first
                    // successful status response that is not 12.
                    loanId = result.getLoanId();
                    Api.repayStatusQueryRequest(loanId).execute(statusCallback);
                }
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }
    };

    /**
     * Handles the repay status for loanId and decides whether the button can start a repayment.
     */
    private ApiCallback<StatusResult> statusCallback = new ApiCallback<StatusResult>() {
        @Override
        protected void onRequestFinish(StatusResult result, Object tag) {
            getLoadingDialog().dismissDialog();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onResult(StatusResult result, Object tag) {
            if (result != null && result.isSuccess()) {
                // Statuses 0, 1 and 3 fetch the totals and allow repaying. Status 4 locks the
                // button with the in-progress text. Any other status changes nothing, so the
                // button keeps whatever state an earlier response left.
                switch (result.getStatus()) {
                    case 0:
                    case 1:
                    case 3:
                        Api.totalRepayQueryRequest(loanId).execute(queryCallback);
                        // The button is enabled before the total query returns. queryResult can
                        // therefore still be null (a tap then does nothing) or stale when it is
                        // tapped.
                        certifyButton.setEnabled(true);
                        break;
                    case 4:
                        // 暂时不能还款
                        certifyButton.setEnabled(false);
                        // This label stays until a later status of 0, 1 or 3 triggers a total
                        // query, whose showRepayInfo rewrites it.
                        certifyButton.setText(R.string.repaymenting);
                        break;
                    default:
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
    };

    /**
     * Holds the most recent captcha dialog. The resend link dismisses it before starting a new
     * sign check.
     */
    CommonAlertDialog alertDialog = null;
    /**
     * The outcome is handled in onRequestFinish, so onResult does nothing. A signed protocol goes
     * straight to card verification. An unsigned one asks for the SMS captcha sent to the returned
     * phone number. A failed check shows the failure toast.
     */
    private ApiCallback<ProtocolResult> signCallback = new ApiCallback<ProtocolResult>() {
        @Override
        protected void onRequestFinish(ProtocolResult result, Object tag) {
            activity.getLoadingDialog().dismissDialog();
            if (result != null && result.isSuccess()) {
                if (result.isSigned()) {
                    // 已经签约，直接进行验卡
                    showVerifyDialog();
                } else {
                    showCaptchaDialog(result.getPhoneNo());
                }
            } else {
                showToast("请求失败，请重试");
            }
        }

        @Override
        public void onResult(ProtocolResult result, Object tag) {

        }

        @Override
        public void onFailure(IOException e, Object tag) {
            activity.getLoadingDialog().dismissDialog();
            showToast("请求失败，请重试");
        }
    };

    private ApiCallback<PayRedirectResponse> payCallback = new ApiCallback<PayRedirectResponse>() {

        @Override
        protected void onRequestFinish(PayRedirectResponse result, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(PayRedirectResponse result, Object tag) {
            if (result != null && result.isSuccess()) {
                if (result != null && result.isSuccess()) {
                    if (result.getPayType() == 1) {
                        Map<String, String> formData = new HashMap<>();
                        formData.put("req_data", result.getReqData());
                        String formHtml = PayFormBuilder.getInstance().buildHtml(formData, result.getPayUrl());
                        // 跳转到webview
                        Log.d("html", formHtml);
                        WebViewActivity.startHtml(getContext(), formHtml, null, false);
                    } else if (result.getPayType() == 0) {
                        // 代扣直接还款成功，不需要跳转到webview
                        showRepaySuccessDialog();
                    }
                } else {
                    toastInvalideResult(getContext());
                }
            } else {
                toastInvalideResult(getContext());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getContext());
        }
    };

    /**
     * Confirms a completed repayment. Its button disables the repay button and posts a
     * PushMessageEvent. This fragment's own subscriber turns that event into a silent status
     * reload while the fragment is registered.
     */
    private void showRepaySuccessDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        builder.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_repayment_success, null));

        builder.setPositiveButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                certifyButton.setEnabled(false);
                dialog.dismiss();
                EventBus.getDefault().post(new PushMessageEvent());
            }
        });
        builder.create().show();
    }

    /**
     * Builds the captcha dialog for an unsigned protocol and starts the 60 second resend countdown
     * once the dialog is shown. captchaText is rebound to this dialog's link, so the timer always
     * drives the newest dialog.
     */
    private void showCaptchaDialog(String phoneNo) {
        final CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_protocol_card_, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        captchaText = (TextView) view.findViewById(R.id.tv_get_captcha);
        captchaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending closes this dialog and reruns the sign check. If the protocol is still
                // unsigned, signCallback opens a fresh dialog, and startCountdown cancels the old
                // timer before starting a new one.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    activity.getLoadingDialog().showProgress();
                    Api.jdpaySignCheckRequest(loanId).execute(signCallback);
                }
            }
        });

        titleText.setText(String.format("请输入预留手机号%s收到的京东支付短信验证码", phoneNo));
        final EditText captchaInput = (EditText) view.findViewById(R.id.et_captcha);
        builder.setContentView(view);
        builder.setPositiveButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String captcha = captchaInput.getText().toString();
                // Empty input only shows a toast. The dialog is dismissed and signProtocol runs
                // only in the else branch.
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // countDownTimer is already set here, because startCountdown runs right after
                    // show and before any tap can reach this handler.
                    countDownTimer.cancel();
                    dialog.dismiss();
                    signProtocol(captcha);
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        startCountdown(60);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repay_total, container, false);
        // The cast must come before queryStatus, because stateCallback passes activity to
        // StatusRouter and the signing steps use its loading dialog.
        activity = (ApplyLoanActivity) getActivity();
        initViews(view);
        queryStatus(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregistration in onDestroyView, so push events refresh the
        // fragment only between those two calls.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads quietly each time the fragment resumes. On first display this runs in addition to
     * the query with the dialog that onCreateView starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryStatus(false);
    }

    /**
     * The pull gesture already shows the spinner, so no dialog is used. The onRequestFinish
     * handlers in the chain turn the spinner off.
     */
    @Override
    public void onRefresh() {
        queryStatus(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_certification:
                // The card dialog needs the totals, which may not have arrived yet.
                if (queryResult == null) {
                    break;
                }
                // Every tap restarts the signing flow from the sign check, even if the protocol
                // was signed on an earlier tap.
                activity.getLoadingDialog().showProgress();
                Api.jdpaySignCheckRequest(loanId).execute(signCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Any PushMessageEvent, including the one posted from the repay success dialog, triggers a
     * silent reload.
     */
    @Subscribe
    public void onEventMainThread(PushMessageEvent event) {
        queryStatus(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
