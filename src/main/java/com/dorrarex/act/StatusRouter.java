/*
 * Decides which screen follows from two server queries made for a host BaseActivity. fetchStatus
 * asks for the loan status, and handleStatus maps its action and user status to the login,
 * basic-info or loan-application screen, then finishes the host. fetchUserInfo shows the host's
 * loading dialog, fetches personal info and opens UserPersonInfoActivity, prefilled only when the
 * result succeeded. The account is never read here; it is only passed on to that screen.
 */
package com.dorrarex.act;

import com.dorrarex.XXFQApplication;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.user.LoginActivity;
import com.dorrarex.act.user.UserBasicInfoActivity;
import com.dorrarex.act.user.UserPersonInfoActivity;
import com.dorrarex.api.Api;
import com.dorrarex.json.ApiResponse;
import com.dorrarex.json.ApplicantInfoResult;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.net.core.ApiCallback;

import java.io.IOException;

public class StatusRouter {


	/**
	 * Null when built with the one-argument constructor or with a null account; forwarded
	 * unchanged to UserPersonInfoActivity.
	 */
	private String account;

	private BaseActivity activity;

	public StatusRouter(BaseActivity activity) {
		this.activity = activity;
	}

	public StatusRouter(String account, BaseActivity activity) {
		if (account != null) {
			this.account = account;
		}
		this.activity = activity;
	}

	public void fetchStatus() {
		Api.loanStatusQueryRequest().execute(this.loanStatusCallback);
	}

	public void fetchUserInfo() {
		this.activity.getLoadingDialog().showProgress();
		Api.personalInfoQueryRequest().execute(userInfoCallback);
	}

	/**
	 * Its onRequestFinish is empty because fetchStatus opens no loading dialog. Null or
	 * unsuccessful results and IO failures all end in toastInvalideResult, and the host stays
	 * open.
	 */
	private ApiCallback<ApiResponse> loanStatusCallback = new ApiCallback<ApiResponse>() {
		@Override
		protected void onRequestFinish(ApiResponse result, Object extra) {
		}

		@Override
		public void onResult(ApiResponse result, Object extra) {
			if (result != null && result.isSuccess()) {
				handleStatus(result);
			} else {
				this.toastInvalideResult(activity);
			}
		}

		@Override
		public void onFailure(IOException e, Object extra) {
			this.toastInvalideResult(activity);
		}
	};

	private ApiCallback<ApplicantInfoResult> userInfoCallback = new ApiCallback<ApplicantInfoResult>() {

		@Override
		public void onResult(ApplicantInfoResult result, Object extra) {
			if (result != null && result.isSuccess()) {
                UserPersonInfoActivity.startWithInfo(activity, account, true, result);
			} else {
                UserPersonInfoActivity.start(activity, account, true);
			}
		}

		@Override
		public void onFailure(IOException e, Object extra) {
			this.toastInvalideResult(activity);
		}

		@Override
		protected void onRequestFinish(ApplicantInfoResult result, Object extra) {
			// Closes the dialog that fetchUserInfo opened.
			activity.getLoadingDialog().dismissDialog();
		}
	};

	/**
	 * Actions 0, 1 and 3 branch on user status: 2 opens basic info, 0 logs the session out before
	 * opening login, and any other value opens the application screen in a new task. Action 2
	 * opens the application screen directly.
	 */
	private void handleStatus(ApiResponse response) {
		switch (response.getAction()) {
			case 0:
			case 1:
			case 3:
				// 未身份认证
				if (response.getUserStatus() == 2) {
					UserBasicInfoActivity.start(activity);
				}
				else if (response.getUserStatus() == 0) {
					// token过期
					UserSessionManager.getInstance(XXFQApplication.getAppContext()).logout();
					LoginActivity.start(activity);
				} else {
					ApplyLoanActivity.startInNewTask(activity, true, true);
				}

				break;
			case 2:
				ApplyLoanActivity.start(activity, false);
				break;
		}
		// Runs for every action, including values outside the switch that start no screen.
		activity.finish();
	}

}
