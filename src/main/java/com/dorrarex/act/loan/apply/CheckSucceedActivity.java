/*
 * Shows the approval-success screen. The notice is formatted with today's day of month and
 * highlighted over two fixed character ranges. Then the bound bank card is queried, and the info
 * text is filled with the card's last four digits. Both the button and the nav back item reopen
 * ApplyLoanActivity on the loan tab and finish this screen.
 */
package com.dorrarex.act.loan.apply;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.json.BankInfoResponse;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.io.IOException;
import java.util.Calendar;

/**
 * 审批成功
 */
public class CheckSucceedActivity extends BaseNavActivity implements View.OnClickListener {

    private Button backButton;
    private TextView succeedInfoText;
    private TextView kindlyWarmText;

    private String loanId;
    private int dayOfMonth;

    /**
     * The dialog shown here is dismissed by requestCallback.onRequestFinish.
     */
    private void loadBankCard() {
        getLoadingDialog().showProgress();
        Api.bankCardQueryRequest().execute(requestCallback);
    }

    private void initViews() {
        succeedInfoText = (TextView) findViewById(R.id.tv_succeed_info);
        kindlyWarmText = (TextView) findViewById(R.id.tv_succeed_kindly_warm);
        backButton = (Button) findViewById(R.id.btn_check_succeed_back);
        // dayOfMonth fills the format placeholder. The two color spans use fixed ranges, 6 to 12
        // and 28 to 37, so the formatted text must be at least 37 characters long or setSpan
        // throws.
        SpannableString kindlyWarm =  new SpannableString(String.format(getString(R.string.check_succeed_kindly_warm), dayOfMonth));
        kindlyWarm.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gorden_yellow)), 6, 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindlyWarm.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gorden_yellow)), 28, 37,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindlyWarmText.setText(kindlyWarm);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.setTitle(R.string.act_title_check_success);
        bar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_check_succeed_back:
            // Starts the tab screen in loan mode without new-task flags, then finishes so this
            // screen leaves the back stack.
            ApplyLoanActivity.start(this, true);
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_success);
        loanId = getIntent().getStringExtra("loanid");
        Calendar calendar=Calendar.getInstance();
        // Day of the month from the default-locale calendar, in the range 1 to 31.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // initViews runs first, so succeedInfoText exists before the asynchronous card query can
        // write to it.
        initViews();
        loadBankCard();
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
        if (item.getId() == NavItems.back.getId()) {
            ApplyLoanActivity.start(this, true);
            finish();
        }
    }

    private ApiCallback<BankInfoResponse> requestCallback = new ApiCallback<BankInfoResponse>() {
        @Override
        protected void onRequestFinish(BankInfoResponse data, Object tag) {
            getLoadingDialog().dismissDialog();
        }

        @Override
        public void onResult(BankInfoResponse data, Object tag) {
            if (data != null && data.isSuccess()) {
                String cardNumber = data.getCardNumber();
                if (cardNumber != null) {
                    // Keeps the last four characters; for example, "6222020000001234" becomes
                    // "1234". The card number must have at least four characters.
                    String bankCardNo = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                    succeedInfoText.setText(String.format(getResources().getString(R.string.check_succeed_info), bankCardNo));
                }
            } else {
                // An unsuccessful result and an IO failure both show the same invalid-result
                // toast.
                toastInvalideResult(getSelf());
            }
        }

        @Override
        public void onFailure(IOException e, Object tag) {
            toastInvalideResult(getSelf());
        }
    };


}
