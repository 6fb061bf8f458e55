/*
 * Shows the loan-disbursed page. onCreateView reads "loanid", starts a bank card query, and builds
 * the reminder text, colouring two character ranges. When the query succeeds, the card's last four
 * characters are formatted into the success line. A failed or invalid response shows a toast
 * through the callback's toastInvalideResult.
 */
package com.dorrarex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseFragment;
import com.dorrarex.json.BankInfoResponse;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;
import java.util.Calendar;

public class LoanSuccessFragment extends BaseFragment {

    private String loanId;
    private TextView successInfoText;
    private TextView kindlyWarmText;

    private void initViews(View view) {

        // Today's day of month from the device calendar, formatted into the reminder string.
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        successInfoText = (TextView) view.findViewById(R.id.tv_succeed_info);
        kindlyWarmText = (TextView) view.findViewById(R.id.tv_succeed_kindly_warm);
        // 为正文部分的部分文字染色
        SpannableString ss = new SpannableString(String.format(getString(R.string.check_succeed_kindly_warm), dayOfMonth));
        // Fixed offsets 6 to 12 of the formatted text. They depend on the wording of the
        // check_succeed_kindly_warm resource.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gorden_yellow)),
                6, 12, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The end offset grows with the number of digits in the day. Day 5 colours 28 to 36, and
        // day 25 colours 28 to 37.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gorden_yellow)),
                28, 35 + String.valueOf(dayOfMonth).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设定文本内容
        kindlyWarmText.setText(ss);
    }

    // 加载数据
    private void loadData() {
        // The dialog is shown before the request and dismissed in onRequestFinish through
        // onLoadFinished.
        getLoadingDialog().showProgress();
        Api.bankCardQueryRequest()
                .execute(requestCallback);
    }

    /** 检测结果回调-付款银行卡查询 */
    private ApiCallback<BankInfoResponse> requestCallback = new ApiCallback<BankInfoResponse>() {

        @Override
        protected void onRequestFinish(BankInfoResponse bankInfoResponse, Object extra) {
            onLoadFinished(bankInfoResponse, extra);
        }

        protected void onLoadFinished(BankInfoResponse bankInfoResponse, Object extra) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(BankInfoResponse result, Object extra) {
            handleResponse(result, extra);
        }

        public void handleResponse(BankInfoResponse bankInfoResponse, Object extra) {
            // A null or unsuccessful response shows the invalid-result toast and leaves the
            // success line unchanged.
            if (bankInfoResponse == null || !bankInfoResponse.isSuccess()) {
                super.toastInvalideResult(getContext());
                return;
            }
            String bankCardNumber = bankInfoResponse.getCardNumber();
            if (bankCardNumber != null) {
                // Takes the last four characters. For example, "6222020012345678" gives "5678",
                // which is formatted into check_succeed_info.
                String lastFourBit = bankCardNumber.substring(bankCardNumber.length() - 4,
                        bankCardNumber.length());
                successInfoText.setText(String.format(getResources().getString(R.string.check_succeed_info), lastFourBit));
            }
        }

        @Override
        public void onFailure(IOException e, Object extra) {
            super.toastInvalideResult(getContext());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loan_success, container, false);
        loanId = (String) getArguments().get("loanid");
        // The request starts before initViews looks up successInfoText, the view that
        // handleResponse writes to.
        loadData();
        initViews(rootView);
        return rootView;
    }
}
