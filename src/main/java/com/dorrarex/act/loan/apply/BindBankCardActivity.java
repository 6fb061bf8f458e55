/*
 * Form screen for binding a bank card to a loan, or for showing an already bound card. onCreate
 * reads the loan id, the add flag (default true) and optional card info, then initModel prefills a
 * BindBankCardModel from the card info. initViews binds that model into the FormLayout and adjusts
 * the views for the mode. In add mode the button submits: the form and phone number are validated,
 * an ApiTask fetches the withholding protocol, and the bind request is sent; a returned status of
 * 0 closes the screen. In the other mode the form shows the prefilled data and the button only
 * closes it.
 */
package com.dorrarex.act.loan.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.json.BankInfoResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.StatusResult;
import com.dorrarex.model.BindBankCardModel;
import com.dorrarex.model.LoanStatus;
import com.dorrarex.util.AmountFormatter;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.form.FormFieldEditText;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.roundview.MyLinearLayout;

public class BindBankCardActivity extends BaseNavActivity implements View.OnClickListener {

    /**
     * True for adding a card, which shows the step progress and submits; false shows existing
     * data, and the button just closes.
     */
    private boolean isAddFlag;
    private Button submitButton;

    private FormFieldEditText phoneField;
    private BindBankCardModel model;
    private String loanId;

    private View progressState;
    private FormLayout formLayout;
    /**
     * Card info from the "extra_add_result" extra; null when the screen is opened through start,
     * which passes no card info.
     */
    private BankInfoResponse bankCardResult;
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    /**
     * Its intercept setting is true only in non-add mode.
     */
    private MyLinearLayout interceptLayout;
    private ImageView progressImage2;
    private TextView progressText2;
    private ImageView progressImage3;
    private TextView progressText3;

    /**
     * Fills the model from the card info passed in, with the middle of the card number masked.
     * With no card info the model stays null, and initViews creates an empty one.
     */
    private void initModel() {
        if (bankCardResult != null) {
            model = new BindBankCardModel();
            model.setLoadID(loanId);
            LoanStatus.BankType bankType = LoanStatus.BankType.fromName(bankCardResult.getBankName());
            model.setBankTypeFiled(bankType);
            model.setBankCard(AmountFormatter.maskMiddle(bankCardResult.getCardNumber()));
            model.setReservePhoneNumber(bankCardResult.getReservePhone());
        }
    }

    public static void start(Context context, String loanId, boolean isAddFlag) {
        startForResult(context, loanId, isAddFlag, null);
    }

    /**
     * The card info goes in as an extra and is read back with getSerializableExtra in onCreate.
     * Passing null is allowed and leaves bankCardResult null.
     */
    public static void startForResult(Context context, String loanId, boolean isAddFlag, BankInfoResponse result) {
        Intent intent = new Intent(context, BindBankCardActivity.class);
        intent.putExtra("loanid", loanId);
        intent.putExtra("extra_add_flag", isAddFlag);
        intent.putExtra("extra_add_result", result);
        context.startActivity(intent);
    }

    private void initViews() {
        progressState = findViewById(R.id.progress_state);
        interceptLayout = (MyLinearLayout) findViewById(R.id.layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        contentLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
        progressImage2 = (ImageView) findViewById(R.id.iv_progress2);
        progressText2 = (TextView) findViewById(R.id.tv_progress2);
        progressImage3 = (ImageView) findViewById(R.id.iv_progress3);
        progressText3 = (TextView) findViewById(R.id.tv_progress3);
        formLayout = (FormLayout) findViewById(R.id.formlayout);
        submitButton = (Button) findViewById(R.id.btn_submit_review);

        LayoutUtils.adjustProgressBar(contentLayout, progressBar);

        // Reached only when initModel found no card info; the empty model carries just the loan
        // id, so the form still has an object to bind.
        if (model == null) {
            model = new BindBankCardModel();
            model.setLoadID(loanId);
        }
        // The lookups by ids 2 and 3 depend on the model declaring fields with those ids. Each
        // cast throws ClassCastException if the matching field is not a FormFieldEditText.
        this.formLayout.parseAndBindField(model);
        ((FormFieldEditText) formLayout.getFormFieldById(2)).setHint("仅支持储蓄卡");
        phoneField = (FormFieldEditText) formLayout.getFormFieldById(3);
        this.submitButton.setOnClickListener(this);
        // Must come after every view above is looked up, because it touches them all.
        updateViewsForMode();
    }

    /**
     * Add mode hides progress_state, sets the bar to 66, turns interception off, restyles steps 2
     * and 3, and labels the button as next step. The other mode hides the fields' right drawables,
     * sets a confirm label and turns interception on.
     */
    private void updateViewsForMode() {
        if (isAddFlag) {
            this.progressState.setVisibility(View.GONE);
            this.progressBar.setProgress(66);
            this.interceptLayout.setIntercept(false);
            this.progressImage2.setBackgroundResource(R.drawable.progress3);
            this.progressText2.setTextColor(getResources().getColor(R.color.progress_text));
            this.progressImage3.setBackgroundResource(R.drawable.progress3);
            this.progressText3.setTextColor(getResources().getColor(R.color.progress_text));
            this.progressImage3.setBackgroundResource(R.drawable.progress1);
            this.submitButton.setText(R.string.next_step);
        } else {
            formLayout.hideRightDrawable();
            this.submitButton.setText("确定");
            this.interceptLayout.setIntercept(true);
        }
    }

    private void submit() {
        // Validation runs before the phone check, and the phone check reads the result of field 3.
        // The loading dialog shown before the request is dismissed first thing in onResultReady,
        // whatever the outcome.
        if (formLayout.validateForm()) {
            if (ToastUtils.isValidPhone(this.phoneField.getResult())) {
                getLoadingDialog().showProgress();
                new ApiTask(Api.ProtocolType.BUCKLEPROTOCOL, new ApiTask.RequestCallback() {

                    // When protocolResult is null, the withholding URL is left unset and the bind
                    // request is still built and sent.
                    @Override
                    public RequestBuilder buildRequest(ServiceProtocolQueryResult protocolResult) {
                        if (protocolResult != null) {
                            model.setBankCardWithholdURL(protocolResult.getLinkUrl());
                        }
                        return Api.bindBankCardRequest(model, getBindType());
                    }

                    @Override
                    public void onResultReady(boolean success, String data) {
                        getLoadingDialog().dismissDialog();
                        // Three outcomes: a transport failure gives a submit-failed toast; an
                        // unparsable or unsuccessful response shows the server message, or a
                        // generic text when there is none; a successful response closes the screen
                        // on status 0 and shows a change-failed toast on any other status.
                        if (success) {
                            StatusResult result = JsonUtils.fromJson(data, StatusResult.class);
                            if (result != null && result.isSuccess()) {
                                if (result.getStatus() == 0) {
                                    finish();
                                } else {
                                    showToast(getResources().getString(R.string.dialog_change_band_failed));
                                }
                            } else {
                                showToast(result == null || result.getMsg() == null ? "请求失败" : result.getMsg());
                            }
                        } else {
                            showToast("提交请求失败");
                        }
                    }
                }).execute();
            } else {
                ToastUtils.show(this, "请填写有效的手机号码");
            }
        }
    }

    /**
     * isAddFlag true maps to ADDBIND and false to UPDATEBIND.
     */
    private Api.BankCardBindType getBindType() {
        return this.isAddFlag ? Api.BankCardBindType.ADDBIND : Api.BankCardBindType.UPDATEBIND;
    }

    @Override
    protected void initNavBar(NavigationBar bar) {
        if (isAddFlag) {
            bar.setTitle(R.string.act_title_bind_bankcard1);
        } else {
            bar.setTitle(R.string.act_title_bind_bankcard2);
        }
        bar.addFromLeft(NavItems.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit_review:
            // Only add mode submits; in the other mode the button closes the screen without any
            // request.
            if (isAddFlag) {
                submit();
            } else {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loanId = getIntent().getStringExtra("loanid");
        // A missing flag defaults to add mode.
        isAddFlag = this.getIntent().getBooleanExtra("extra_add_flag", true);
        bankCardResult = (BankInfoResponse) this.getIntent().getSerializableExtra("extra_add_result");
        setContentView(R.layout.activity_bind_bank_card);
        // The model must be built from the card info before initViews binds it to the form.
        initModel();
        initViews();
    }

    @Override
    public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
        if (item.getId() == NavItems.back.getId()) {
            finish();
        }
    }

}
