/*
 * Collects name, identity number and an optional invite code through a form built from the
 * annotated fields, then sends them to the server. On confirm the form is validated, a loading
 * dialog shown and Api.basicInfoRequest executed with loanCallback; a successful response opens
 * LoanActivity and closes this screen, while any failure shows the invalid-result toast. The
 * navigation back item and the hardware back key both open ApplyLoanActivity in a new task.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.apply.LoanActivity;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.NavigationBar.NavItem;
import com.dorrarex.widget.form.FormLayout;
import com.dorrarex.widget.form.annotion.FField;
import com.dorrarex.widget.form.annotion.FFieldLength;
import com.dorrarex.widget.form.annotion.Form;

import java.io.IOException;

@Form
public class UserBasicInfoActivity extends BaseNavActivity implements OnClickListener {

	@FField(titleId = R.string.form_loan_user_name, id = 1)
	private String userName;

	/**
	 * The identity number field carries a length constraint with range 18.
	 */
	@FFieldLength(range = 18)
	@FField(titleId = R.string.form_user_id_number, id = 2)
	private String userIdNumber;

	/**
	 * notNull = false lets the form pass validation with this field empty, showing the (选填) hint.
	 */
	@FField(titleId = R.string.form_invite_code, id = 3, notNull = false, nutNullDes = "(选填)")
	private String inviteCode;

	private FormLayout formLayout;
	private Button confirmButton;

	/**
	 * The loading dialog is dismissed on finish whatever the outcome; only a non-null successful
	 * response moves on to LoanActivity.
	 */
	private ApiCallback<BaseResponse> loanCallback = new ApiCallback<BaseResponse>() {

		@Override
		protected void onRequestFinish(BaseResponse res, Object ex) {
			getLoadingDialog().dismissDialog();
		}

		@Override
		public void onFailure(IOException e, Object ex) {
			toastInvalideResult(getSelf());
		}

		@Override
		public void onResult(BaseResponse res, Object ex) {
			if (res == null || !res.isSuccess()) {
				toastInvalideResult(getSelf());
			} else {
			    LoanActivity.start(UserBasicInfoActivity.this);
				finish();
			}
		}
	};

	// 初始化表单和确认按钮
	private void initViews() {
		formLayout = (FormLayout) findViewById(R.id.formlayout);
		formLayout.parseAndBindField(this);

		confirmButton = (Button) findViewById(R.id.btn_basic_info_confirm);
		confirmButton.setOnClickListener(this);
	}

	// 进入基本信息填写页面
	public static void start(Context context) {
		Intent intent = new Intent(context, UserBasicInfoActivity.class);
		context.startActivity(intent);
	}

	// 校验表单并提交基本信息
	private void submitBasicInfo() {
		if (formLayout.validateForm()) {
			getLoadingDialog().showProgress();
			// Sent only when validation passes; the dialog shown here is closed by
			// loanCallback.onRequestFinish.
			Api.basicInfoRequest(userName, userIdNumber, inviteCode).execute(loanCallback);
		}
	}

	@Override
	protected void initNavBar(NavigationBar navBar) {
		navBar.setTitle(R.string.act_title_user_basic_info);
		navBar.addFromLeft(NavItems.back);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_basic_info_confirm:
			submitBasicInfo();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_basic_info);
		initViews();
	}

	@Override
	public void onItemClick(View v, NavItem navItem, NavigationBar navBar) {
		if (navItem.getId() == NavItems.back.getId()) {
			ApplyLoanActivity.startInNewTask(getSelf(), true, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ApplyLoanActivity is started for the back key and then the default key handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ApplyLoanActivity.startInNewTask(getSelf(), true, true);
		}
		return super.onKeyDown(keyCode, event);
	}

}
