/*
 * Phone-number login and registration screen. The user requests a verification code, which stores
 * the returned serial number in loginModel, then enters the code, accepts the agreement and logs
 * in. Login is a two-step ApiTask: it first fetches the registration protocol link, then sends
 * Api.loginRequest with loginModel. By then loginModel also holds the latest position from the
 * Baidu location listener. On success the result goes to UserSessionManager, the push alias is set
 * and StatusRouter fetches the next status. If the screen finishes without a login, finish()
 * reports state -2 instead.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorrarex.R;
import com.dorrarex.XXFQApplication;
import com.dorrarex.act.StatusRouter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.broadcastreceiver.JPushManager;
import com.dorrarex.common.AppSettings;
import com.dorrarex.json.AuthResponse;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.JsonUtils;
import com.dorrarex.json.ServiceProtocolQueryResult;
import com.dorrarex.json.VerifyCodeResponse;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.LoginModel;
import com.dorrarex.model.User;
import com.dorrarex.api.Api;
import com.dorrarex.api.ApiTask;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.util.LocationHelper;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.VerifyCodeButton;

import java.io.IOException;

/**
 *
 * 登陆注册页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit,verifyCodeEdit;
	private VerifyCodeButton verifyCodeButton;
	private CheckBox agreementCheckBox;

	/**
	 * Read from the "clearactivitytask" extra in onCreate. When true, the back key also launches
	 * ApplyLoanActivity in a new task.
	 */
	private boolean clearTaskFlag;
	/**
	 * Collects the login request fields from several places: location fixes, the verification-code
	 * serial number, the typed phone and code, and the registration contract URL. It is sent as a
	 * whole by Api.loginRequest.
	 */
	private LoginModel loginModel = new LoginModel();
	// 记录用户输入的手机号
	private String phoneNumber;

	/**
	 * Gets the phone number when login is pressed and the user id on success, then is passed to
	 * the session manager.
	 */
	private User user = new User();

	//设置定位
	private LocationHelper locationHelper;

	/**
	 * Each usable fix overwrites latitude, longitude, speed and GPS accuracy status as strings, so
	 * the login request carries whichever fix arrived last.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a server-error fix is ignored, and the previous values stay in
			// loginModel.
			if (location == null) {
				return;
			}
			if (location.getLocType() == BDLocation.TypeServerError) {
				return;
			}
			loginModel.setLatitude(String.valueOf(location.getLatitude()));
			loginModel.setLongitude(String.valueOf(location.getLongitude()));
			loginModel.setSpeed(String.valueOf(location.getSpeed()));
			loginModel.setAccuracy(String.valueOf(location.getGpsAccuracyStatus()));
		}
	};
	/**
	 * Attaches to the app-wide LocationHelper. finish() removes the listener through
	 * locationHelper, so this must run in onCreate before finish() can be called.
	 */
	private void startLocation(){
		locationHelper = ((XXFQApplication)getApplication()).locationHelper;
		locationHelper.addListener(locationListener);
		locationHelper.setOption(locationHelper.getDefaultOption());
		locationHelper.start();
	}
	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The flag goes into the extra that onCreate reads back into clearTaskFlag. When true, the
	 * flags clear the existing task so this screen becomes its root.
	 */
	public static void startClearTask(Context context, boolean clearTask) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("clearactivitytask", clearTask);

		if(clearTask) {
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		clearTaskFlag = getIntent().getBooleanExtra("clearactivitytask", false);
		initViews();
		startLocation();
	}

	/**
	 * Stays -2 until handleLoginResult sets it to 1; it is passed to the session manager on login,
	 * or by finish() when the screen closes without one.
	 */
	private int loginState = -2;


	private AuthResponse loginResult;
	private void handleLoginResult(AuthResponse response) {

		// Setting loginState to 1 here stops finish() from also reporting -2.
		this.loginResult = response;

		loginState = 1;

			setPushAlias(loginResult.getUserId());

		String tempToken = null, tempUserId = null;

		if (loginState == 1){
			if (loginResult != null){
				tempToken = loginResult.getToken();
				tempUserId = loginResult.getUserId();
				user.setID(tempUserId);
			}
			// phoneNumber is assigned only in requestVerifyCode, so the saved account is the
			// number the last code was requested for.
			AppSettings.getInstance(LoginActivity.this).setLoginAccount(phoneNumber);
		}

		UserSessionManager.getInstance(this).sendLoginResult(
				loginState,
				tempToken,
				user,
				tempUserId);

		// Posting to the decor view runs the status fetch on a later main-thread pass, after this
		// callback and the session update have returned.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				StatusRouter router = new StatusRouter(LoginActivity.this);
				router.fetchStatus();
			}
		});
	}
	/**
	 * 设置推送别名
	 *
	 * @param userId
	 */
	private void setPushAlias(String userId) {
		JPushManager.getInstance(XXFQApplication.getInstance()).setAlias(userId);
	}


	/**
	 * With checkInput true, input is checked in this order: phone, code, agreement. Phone and code
	 * are written to loginModel and user before the code and agreement checks, so they are updated
	 * even when a later check stops the login.
	 */
	private void login(boolean checkInput) {

		if(checkInput) {
			String phone = readValidPhone();
			if(TextUtils.isEmpty(phone)){
				return;
			}
			String verifyCode = verifyCodeEdit.getText().toString().trim();

			loginModel.setVerifyCode(verifyCode);
			loginModel.setPhoneNumber(phone);
			user.setPhoneNumber(phone);

			if(TextUtils.isEmpty(verifyCode)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}

			if (agreementCheckBox.isChecked()){

			} else {
				showToast("您还未同意注册及服务协议");
				return;
			}
		}
		// ApiTask first fetches the REGISTERPROTOCOL link and passes it to buildRequest. Only then
		// is the login request built and sent.
		getLoadingDialog().showProgress();
		new ApiTask(
				Api.ProtocolType.REGISTERPROTOCOL,
				new ApiTask.RequestCallback() {

					@Override
					public RequestBuilder buildRequest(ServiceProtocolQueryResult result) {
						loginModel.setRegisterContractURL(result.getLinkUrl());
						return Api.loginRequest(loginModel);
					}

					@Override
					public void onResultReady(boolean success, String response) {
						// The body is parsed before branching so the server's msg can be shown on
						// either failure path. When there is no parsed message, "请求失败" is shown.
						// Both paths dismiss the loading dialog.
						AuthResponse result = JsonUtils.fromJson(response, AuthResponse.class);
						if (success){
							getLoadingDialog().dismissDialog();
							if (result != null && result.isSuccess()){
								LoginActivity.this.handleLoginResult(result);
							} else {
								showToast(result == null || result.getMsg() == null? "请求失败":result.getMsg());
							}

						} else {
							getLoadingDialog().dismissDialog();
							showToast(result == null || result.getMsg() == null? "请求失败":result.getMsg());
						}
					}
		}).execute();

	}

	private void initViews() {

		this.phoneEdit = (EditText)findViewById(R.id.ed_phone_number);
		this.verifyCodeEdit = (EditText)findViewById(R.id.ed_verify_code);
		this.verifyCodeButton = (VerifyCodeButton)findViewById(R.id.btn_fetch_verify_code);
		this.agreementCheckBox = (CheckBox)findViewById(R.id.cb_register_agreement);
		this.findViewById(R.id.tv_register_agreement_content).
				setOnClickListener(this);

		this.verifyCodeButton.setOnClickListener(this);
		this.findViewById(R.id.btn_login).setOnClickListener(this);

	}

	/**
	 * 验证手机号
	 */
	private String readValidPhone() {
		String phone = phoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			if (ToastUtils.isValidPhone(phone)){
				return phone;
			}else{
				ToastUtils.show(this, R.string.phone_remin_info);
			}
		}

		return null;
	}

	private void openRegisterAgreement() {

		// The loading dialog is dismissed in onRequestFinish. An unsuccessful response opens
		// nothing and shows no toast; an IO failure shows the invalid-result toast.
		this.getLoadingDialog().showProgress();
		Api.serviceProtocolRequest(
				Api.ProtocolType.REGISTERPROTOCOL).execute(
				new ApiCallback<ServiceProtocolQueryResult>() {

					public void handleResult(ServiceProtocolQueryResult response, Object tag) {

						if (response != null && response.isSuccess()){
							WebViewActivity.startWithTitle(
									LoginActivity.this,
									response.getLinkUrl(),
									"用户注册及服务协议");
						}
					}

					@Override
					protected void onRequestFinish(
							ServiceProtocolQueryResult response, Object tag) {

						handleFinish(response, tag);
					}

					protected void handleFinish(ServiceProtocolQueryResult response, Object tag) {
						LoginActivity.this.getLoadingDialog().dismissDialog();
					}

					@Override
					public void onFailure(IOException exception, Object tag) {
						toastInvalideResult(LoginActivity.this.getSelf());
					}

					@Override
					public void onResult(ServiceProtocolQueryResult response, Object tag) {
						handleResult(response, tag);
					}
				}
		);
	}

	/**
	 * 请求一个验证码
	 */
	private void requestVerifyCode() {

		String phone = readValidPhone();

		if(!TextUtils.isEmpty(phone)) {
			// This is the number later saved as the login account in handleLoginResult.
			this.phoneNumber = phone;

			this.getLoadingDialog().showProgress();
			Api.verifyCodeRequest(phone,
					Api.VerifyCodeType.REGISTER).execute(
					new ApiCallback<VerifyCodeResponse>() {

						protected void handleFinish(VerifyCodeResponse response, Object tag) {

							LoginActivity.this.getLoadingDialog().dismissDialog();
						}

						public void handleResult(VerifyCodeResponse response, Object tag) {

							if (response != null && response.isSuccess()){
								LoginActivity.this.showToast("验证码发送成功");
								// The serial number is stored so that the login request sends it
								// together with the typed code.
								loginModel.setSerialno(response.getSerialNo());
								//获取验证码成功后，设置按钮为已发送状态
								verifyCodeButton.setSendedStatus();
							} else {
								showToast("获取失败");

							}

						}

						@Override
						public void onFailure(IOException exception, Object tag) {
							showToast("获取失败");
						}

						@Override
						protected void onRequestFinish(
								VerifyCodeResponse response, Object tag) {
							handleFinish(response, tag);
						}

						@Override
						public void onResult(VerifyCodeResponse response, Object tag) {
							handleResult(response, tag);
						}
					});
		}
	}

	@Override
	public void finish() {
		// locationHelper is assigned in onCreate through startLocation, so this relies on onCreate
		// having run.
		locationHelper.removeListener(locationListener);
		// Closed without logging in: the session manager hears -2, so a later login request opens this screen again.
		if (loginState != 1) {
			UserSessionManager.getInstance(this).sendLoginResult(loginState, null, null, null);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Also when destroyed without finish(), e.g. on a configuration change
		locationHelper.removeListener(locationListener);
		super.onDestroy();
	}

	private void onLoginClick() {

		login(true);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.btn_fetch_verify_code:

			requestVerifyCode();
			break;
		case R.id.tv_register_agreement_content:
			openRegisterAgreement();
			break;

		case R.id.btn_login:

			onLoginClick();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key still goes on to the default handling through super, which closes this
		// screen, so finish() then reports -2.
		if (clearTaskFlag && keyCode == KeyEvent.KEYCODE_BACK) {
			ApplyLoanActivity.startInNewTask(
					getSelf(), true, true);
		}

		return super.onKeyDown(keyCode, event);
	}
}
