/*
 * Loan entry screen where the agreement checkbox must be ticked before applying. Tapping the
 * protocol text queries the protocol URL and opens it in WebViewActivity. Applying goes through an
 * ApiTask: it first queries the protocol, then builds the loan-apply request with the protocol
 * link. On success it restarts ApplyLoanActivity as the root of a new task on the loan tab. Both
 * the nav back item and the back key also restart ApplyLoanActivity that way.
 */
package com.dorrarex.act.loan.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.SimpleResponse;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.io.IOException;

/**
 * 借钱界面
 */
public class LoanActivity extends BaseNavActivity implements View.OnClickListener {

  private CheckBox agreementCheckBox;
  private TextView protocolText;
  private Button nextButton;

  private void initViews() {
    this.agreementCheckBox = (CheckBox) findViewById(R.id.cb_register_agreement);
    this.protocolText = (TextView) findViewById(R.id.tv_loan_protocol);
    this.nextButton = (Button) findViewById(R.id.btn_next_step);
    this.protocolText.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoanActivity.class));
  }

  /**
   * The loading dialog shown here is dismissed by protocolCallback.onRequestFinish.
   */
  private void openLoanProtocol() {
    getLoadingDialog().showProgress();
    Api.serviceProtocolRequest(Api.ProtocolType.QUERYPROTOCOL).execute(this.protocolCallback);
  }

  private void applyLoan() {
    getLoadingDialog().showProgress();
    new ApiTask(Api.ProtocolType.QUERYPROTOCOL, new ApiTask.RequestCallback() {

      // The link from the protocol query becomes part of the loan-apply request.
      @Override
      public RequestBuilder buildRequest(ServiceProtocolQueryResult protocolResult) {
        return Api.loanApplyRequest(protocolResult.getLinkUrl());
      }

      @Override
      public void onResultReady(boolean success, String data) {
        getLoadingDialog().dismissDialog();
        // On success, startInNewTask clears the back stack so this screen cannot be returned to,
        // and finish ends it. A failed parse or an unsuccessful response shows the server message,
        // or a generic text when there is none.
        if (success) {
          SimpleResponse simpleResponse = JsonUtils.fromJson(data, SimpleResponse.class);
          if (simpleResponse != null && simpleResponse.isSuccess()) {
            ApplyLoanActivity.startInNewTask(getSelf(), true, true);
            finish();
          } else {
            showToast(simpleResponse == null || simpleResponse.getMsg() == null ? "请求失败" : simpleResponse.getMsg());
          }
        } else {
          showToast("请求失败");
        }
      }
    }).execute();
  }

  @Override
  protected void initNavBar(NavigationBar bar) {
    bar.setTitle(R.string.app_name);
    bar.addFromLeft(NavItems.back);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_loan_protocol:
        openLoanProtocol();
        break;
      case R.id.btn_next_step:
        // The apply request is sent only once the agreement box is ticked; otherwise a toast asks
        // the user to agree first.
        if (this.agreementCheckBox.isChecked()) {
          applyLoan();
        } else {
          showToast(getResources().getString(R.string.agree_loan_protocol));
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loan);
    initViews();
  }

  @Override
  public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
    // No finish here; the screen goes away through the clear-task flags that startInNewTask sets.
    if (item.getId() == NavItems.back.getId()) {
      ApplyLoanActivity.startInNewTask(this.getSelf(), true, true);
    }
  }

  // 键盘点击事件
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // After starting the tab screen, the key still goes to super, so the default back handling
    // runs as well.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ApplyLoanActivity.startInNewTask(this.getSelf(), true, true);
    }
    return super.onKeyDown(keyCode, event);
  }

  private ApiCallback<ServiceProtocolQueryResult> protocolCallback = new ApiCallback<ServiceProtocolQueryResult>() {
    @Override
    protected void onRequestFinish(ServiceProtocolQueryResult data, Object tag) {
      getLoadingDialog().dismissDialog();
    }

    @Override
    public void onResult(ServiceProtocolQueryResult data, Object tag) {
      if (data != null && data.isSuccess()) {
        // Opens the returned link in a web view titled with the loan-protocol string.
        WebViewActivity.startWithTitle(LoanActivity.this, data.getLinkUrl(), getResources().getString(R.string.loan_protocol_info));
      } else {
        toastInvalideResult(getSelf());
      }
    }

    @Override
    public void onFailure(IOException e, Object tag) {
      toastInvalideResult(getSelf());
    }
  };

}
