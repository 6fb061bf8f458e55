/*
 * Shows the phone-number certification prompt for one loan. When the start button is pressed, it
 * fetches an authorization link and opens it in a WebViewActivity for a result. onCreate binds the
 * views and reads the loan id from the "loanid" extra, and a click goes through onClick to
 * submitPhoneAuth. That method runs an ApiTask of the REDIRECTURI protocol type: buildRequest
 * combines the protocol's link URL with the saved login account and loanId, and onResultReady
 * parses a LinkUrlResult and either opens its link or shows a toast. The back item reopens
 * ApplyLoanActivity and finishes this screen.
 */
package com.dorrarex.act.loan.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.common.AppSettings;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.LinkUrlResult;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

public class PhoneCertificationPromptActivity extends BaseNavActivity implements View.OnClickListener {

	private Button startButton;
	private TextView warmText;
	private RelativeLayout contentLayout;
	private ProgressBar progressBar;
	// bundle extra param
	private String loanId;
	/**
	 * Passed to WebViewActivity.startForResult, so the web view's result comes back to
	 * onActivityResult tagged with this code.
	 */
	private final int requestCode = 10086 ;
	
	private void readExtras() {
		loanId = getIntent().getStringExtra("loanid");
	}
	
	private void initViews() {
		startButton = (Button) findViewById(R.id.btn_start_certification);
		warmText = (TextView) findViewById(R.id.tv_phone_certification_warm);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		contentLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
		SpannableString spannableString = new SpannableString(getString(R.string.phone_certification_warm));
		// Span ends are exclusive, so this colors characters 20 and 21, and the next span colors
		// characters 47 through 54; the warm string resource must be at least 55 characters long
		// or setSpan throws IndexOutOfBoundsException.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_pink)), 20, 22, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_pink)), 47, 55, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		warmText.setText(spannableString);
		startButton.setOnClickListener(this);
		
		LayoutUtils.adjustProgressBar(contentLayout, progressBar);
	}
	
	private void submitPhoneAuth(){
		// The dialog shown here is dismissed first thing in onResultReady, on both the success and
		// the failure path.
		getLoadingDialog().showProgress();
		new ApiTask(Api.ProtocolType.REDIRECTURI, new ApiTask.RequestCallback() {
			
			@Override
			public RequestBuilder buildRequest(ServiceProtocolQueryResult protocolResult) {
				// The link URL comes from the protocol query result that ApiTask hands in, so the
				// request is built anew on each submit.
				return Api.phoneNumberAuthUrlRequest(AppSettings.getInstance(getSelf()).getLoginAccount(), loanId, protocolResult.getLinkUrl());
			}
			
			@Override
			public void onResultReady(boolean isSuccess, String data) {
				getLoadingDialog().dismissDialog();
				// isSuccess covers the request itself; a response that arrives but cannot be
				// parsed, or whose own isSuccess is false, goes to the inner else branch.
				if(isSuccess){
					LinkUrlResult result = JsonUtils.fromJson(data, LinkUrlResult.class);
					if (result != null && result.isSuccess()) {
						WebViewActivity.startForResult(PhoneCertificationPromptActivity.this, requestCode,result.getLinkUrl(), "手机认证", "https://wx.loanapp.example/borrow/phone-auth");
					} else {
						// The null test short-circuits before getMsg, so an unparsable response
						// shows the generic failure text instead of throwing.
						showToast(result == null || result.getMsg() == null?"请求失败":result.getMsg());
					}
				}else{
					showToast("提交请求失败");
				}
				
			}
		}).execute();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_certification);
		// Views are bound before loanId is read, so loanId is still null during initViews. It is
		// set before any click can reach submitPhoneAuth.
		initViews();
		readExtras();
	}

	@Override
	protected void initNavBar(NavigationBar navigationBar) {
		navigationBar.setTitle(R.string.act_title_phone_certification);
		navigationBar.addFromLeft(NavItems.back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(View view, NavigationBar.NavItem navItem, NavigationBar navBar) {
		if (navItem.getId() == NavItems.back.getId()) {
			ApplyLoanActivity.start(this, true);
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_certification:
			submitPhoneAuth();
			break;

		default:
			break;
		}
	}

}
