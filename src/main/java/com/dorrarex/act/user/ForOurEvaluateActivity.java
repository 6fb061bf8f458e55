/*
 * Shows a screen with two buttons. One closes it. The other asks the server for the feedback
 * protocol link, opens that link with the stored loan id appended in a web view titled with the
 * feedback string, and then closes this screen. Touching outside the window does not close it.
 */
package com.dorrarex.act.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.api.Api;
import com.dorrarex.common.UserStore;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.widget.DrawableCenterTextView;

import java.io.IOException;

public class ForOurEvaluateActivity extends FragmentActivity implements View.OnClickListener{
	private TextView afterSeeButton;
	private UserStore userStore;
	private DrawableCenterTextView giveRewardButton;
	/**
	 * onResult and onRequestFinish forward to handleResult and handleFinish. handleFinish does
	 * nothing, so no loading UI is tied to this request.
	 */
	private ApiCallback<ServiceProtocolQueryResult> resultCallback = new ApiCallback<ServiceProtocolQueryResult>() {
		protected void handleFinish(ServiceProtocolQueryResult response, Object tag) {}

		public void handleResult(ServiceProtocolQueryResult result, Object tag) {

			// A null or unsuccessful response only shows the invalid-result toast, and the screen
			// stays open.
			if(result == null || !result.isSuccess()) {
				toastInvalideResult(ForOurEvaluateActivity.this);
				return;
			}

			// The URL is the returned link with the loan id string appended directly; no separator
			// is added here. The screen finishes after the web view starts.
			WebViewActivity.startWithTitle(
					ForOurEvaluateActivity.this,
					result.getLinkUrl() + userStore.getLoanId(),
					getResources().getString(
							R.string.act_title_feedback));
			finish();
		}

		@Override
		public void onFailure(IOException exception, Object tag) {
			toastInvalideResult(ForOurEvaluateActivity.this);
		}

		@Override
		protected void onRequestFinish(ServiceProtocolQueryResult response, Object tag) {
			this.handleFinish(response, tag);
		}

		@Override
		public void onResult(ServiceProtocolQueryResult result, Object tag) {
			this.handleResult(result, tag);
		}
	};

	private void initViews() {
		afterSeeButton = (TextView) findViewById(R.id.btn_after_see);
		giveRewardButton = (DrawableCenterTextView) findViewById(R.id.btn_give_reward);
		afterSeeButton.setOnClickListener(this);
		giveRewardButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.btn_after_see:
				finish();
				break;
			case R.id.btn_give_reward:
				// Each tap sends a new feedback-protocol request, and its outcome arrives in
				// resultCallback.
				Api.serviceProtocolRequest(Api.ProtocolType.FEEDBACK).execute(resultCallback);
				break;
			default:
				break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_our_evaluate);

		initViews();
		// handleResult reads userStore, so it must be assigned before any result can arrive.
		userStore = UserStore.getInstance(this);

		// Keeps the window open when the user touches outside it, so it closes only through its
		// buttons or system back.
		this.setFinishOnTouchOutside(false);
	}

}
