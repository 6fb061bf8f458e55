/*
 * Shows the repayment schedule of one loan and lets the user view a period's breakdown or pay it.
 * The plan, loan id, header type and apply time arrive as intent extras. onCreate builds a header
 * matching the type and fills the list from the plan. Each resume, pull-to-refresh or
 * PushMessageEvent queries the loan status and, unless the loan is finished, reloads the plan
 * through planCallback. Paying goes from a row tap through BankCardManager and
 * onCardNumberSelected to a repay request, whose redirectCallback either opens a web payment form
 * or shows a success dialog; confirming that dialog posts PushMessageEvent, which starts another
 * reload.
 */
package com.dorrarex.act.loan.repay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.adapter.RepayPlanAdapter;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.broadcastreceiver.PushMessageEvent;
import com.dorrarex.fragment.BankCardManager;
import com.dorrarex.json.OverdueResult;
import com.dorrarex.json.PayRedirectResponse;
import com.dorrarex.json.RepayDetailResponse;
import com.dorrarex.json.RepayDetailResult;
import com.dorrarex.json.StatusResult;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.PayFormBuilder;
import com.dorrarex.model.RepayCurrentPostModel;
import com.dorrarex.model.RepayDetailModel;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.ListViewForScrollView;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.codedream.lib.adapter.CommonAdapter;

/**
 * 用户还款计划页
 */
public class RepaymentPlanActivity extends BaseNavActivity implements SwipeRefreshLayout.OnRefreshListener,
		BankCardManager.CardNumberListener {

	private SwipeRefreshLayout refreshLayout;
	private ListViewForScrollView planListView;

	/**
	 * Plan currently on screen. It is set from the intent, replaced by each successful
	 * planCallback, and read by refreshPlanList and bindHeaderData.
	 */
	private RepayDetailResult repaymentPlan;

	/**
	 * Backing rows for planAdapter. refreshPlanList clears and refills this same list in place
	 * instead of reassigning it, because this is the instance passed to the adapter here.
	 */
	private List<RepayDetailModel> details = new ArrayList<RepayDetailModel>();
	private RepayPlanAdapter planAdapter = new RepayPlanAdapter(details);

	private String loanId;
	/**
	 * Row from the most recent tap in the list. bindLoanDetail, submitCurrentRepay and
	 * onCardNumberSelected all read it, so a row must have been tapped before any of them runs.
	 */
	private RepayDetailModel selectedDetail;

	private TextView headerRepayMoneyView;// 头部 金额
	private TextView headerPeriodsView;// 头部 期数

	/**
	 * Only "repay_current" and "repay_recording" are handled; the value picks the header layout
	 * and which header views get filled.
	 */
	private String repaymentPlanType;

	private TextView loanTimeView;// 申请时间
	private TextView waitRepaymentView;// 等待还款金额
	private TextView planPeriodsView;// 计划还款期数
	/**
	 * Null when the screen was opened through start(), so the recording header then shows an empty
	 * time.
	 */
	private String applyTime;// 申请借款时间

	private TextView repayMoneyView;
	private TextView periodsView;
	private TextView repayDateView;
	private TextView principalView;
	private TextView infoAuditFeeView;
	private TextView accountManageFeeView;
	private TextView extraPayTypeView;
	private TextView repaymentMoneyView;

	/**
	 * 还款提醒对话框
	 */
	private void showRepayReminderDialog() {

		// Shown from the row-click handler instead of a payment when the row above the tapped
		// overdue row is overdue too; its only button just dismisses it.
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_reminder);
		builder.setTitleTextColor(getResources().getColor(R.color.white));
		builder.setBackgroundTitle(getResources().getDrawable(R.drawable.dialog_repay_detail_titile_bg));
		View viewCustomer = LayoutInflater.from(this).inflate(R.layout.dialog_repayment_reminder, null);
		builder.setContentView(viewCustomer);

		TextView orderReminder = (TextView) viewCustomer.findViewById(R.id.tv_order_reminder);
		String reminder = getResources().getString(R.string.dialog_reminder_info);
		CharSequence spannableString = LayoutUtils.colorSpan(reminder, 11, 14, getResources().getColor(R.color.progress_text));
		orderReminder.setText(spannableString);

		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void start(Context context, RepayDetailResult result, String loanId, String plan) {
		// Same as startWithApplyTime with no apply time.
		startWithApplyTime(context, result, loanId, plan, null);
	}

	public static void startWithApplyTime(Context context, RepayDetailResult result, String loanId, String plan, String applyTime) {
		Intent intent = new Intent(context, RepaymentPlanActivity.class);
		// These extra keys must match the ones onCreate reads back.
		intent.putExtra("repaymentplan", result);
		intent.putExtra("loanid", loanId);
		intent.putExtra("repayment_plan", plan);
		intent.putExtra("apply_time", applyTime);
		context.startActivity(intent);
	}
	
	/**
	 * 绑定数据
	 */
	private void bindLoanDetail(View view, RepayDetailResponse result) {
		repayMoneyView = (TextView)view.findViewById(R.id.tv_repayMoney);// 待还款金额
		periodsView = (TextView)view.findViewById(R.id.tv_repayment_periods);// 期数
		repayDateView = (TextView)view.findViewById(R.id.tv_repayDate);// 还款日期
		principalView = (TextView)view.findViewById(R.id.tv_principal_Monery);// 还款本息
		infoAuditFeeView = (TextView)view.findViewById(R.id.tv_infoAudit_Fee);// 资询认证服务费
		accountManageFeeView = (TextView)view.findViewById(R.id.tv_account_Manage_Fee);// 账户管理费
		extraPayTypeView = (TextView)view.findViewById(R.id.tv_extraPay_Type);// 罚息设置
		repaymentMoneyView = (TextView)view.findViewById(R.id.tv_repayment_money);// 还款总金额

		// The period number comes from the tapped row, not from the response, so selectedDetail
		// must still be the row whose detail was requested.
		periodsView.setText(String.format(getResources().getString(R.string.dialog_loan_detail_periods), selectedDetail.getRepayNo()));// 期数

		repayDateView.setText(result.getRepayDate());// 还款日期
		principalView.setText(String.format("%s元", result.getPrincipal()));// 还款本息
		infoAuditFeeView.setText(String.format("%s元", result.getInfoAuditFee()));// 资询认证服务费
		accountManageFeeView.setText(String.format("%s元", result.getAccountManageFee()));// 账户管理费
		repaymentMoneyView.setText(String.format("%s元", result.getRepayTotal()));// 还款总金额
		extraPayTypeView.setText(String.format("%s元", String.valueOf(result.getExtraPay())));// 罚息类型
	}

	private void showLoanDetailDialog(RepayDetailResponse result) {

		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getSelf());
		builder.setTitle(R.string.dialog_loan_detail);
		builder.setTitleTextColor(getResources().getColor(R.color.white));
		builder.setPositiveStyle(getResources().getDrawable(R.drawable.btn_style_1));
		builder.setBackgroundTitle(getResources().getDrawable(R.drawable.dialog_repay_detail_titile_bg));
		View viewCustomer = LayoutInflater.from(this).inflate(R.layout.loan_detail, null);
		builder.setContentView(viewCustomer);

		bindLoanDetail(viewCustomer, result);

		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * 刷新还款计划列表
	 */
	private void refreshPlanList() {

		// With no plan nothing changes; a plan whose nodes are null or empty leaves the list
		// empty.
		if (repaymentPlan != null) {
			List<RepayDetailModel> detailModels = repaymentPlan.getNodes();
			details.clear();

			if (detailModels != null && !detailModels.isEmpty()) {
				details.addAll(detailModels);
			}
			planAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Card chosen for an overdue payment, kept in a field because currentPayCallback needs it
	 * after the overdue query returns.
	 */
	private String cardTail;

	// 逾期处理
	private void payOverdue(String cardTail) {
		this.cardTail = cardTail;
		// An overdue payment takes two requests: this query fetches what is due, then
		// currentPayCallback posts the repayment using the server's period, date and amount
		// together with cardTail.
		Api.overdueRepayQueryRequest(loanId).execute(currentPayCallback);
	}

	// 当期还款
	private void submitCurrentRepay(String cardTail) {

		// repayMoney must be a whole-number string; Integer.parseInt throws NumberFormatException
		// otherwise, for example on "100.50".
		RepayCurrentPostModel model = new RepayCurrentPostModel(loanId, cardTail, selectedDetail.getRepayNo(), selectedDetail.getRepayDate(),
				Integer.parseInt(selectedDetail.getRepayMoney()));

		getLoadingDialog().showProgress();
		Api.repayCurrentPostRequest(model).execute(redirectCallback);
	}

	private void initViews() {

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.status_bar));
		refreshLayout.setOnRefreshListener(this);
		planListView = (ListViewForScrollView) findViewById(R.id.lv_repayment_plan);
		View headerView = createHeaderView();
		// The header is attached before setAdapter and before bindHeaderData, which writes into
		// the views that createHeaderView has just looked up.
		planListView.addHeaderView(headerView, null, true);
		planListView.setHeaderDividersEnabled(false);

		// 将滚动条置顶
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_repayent_all);
		scrollView.smoothScrollTo(0, 0);

		planListView.setAdapter(planAdapter);

		bindHeaderData();

		planAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(CommonAdapter<?> adapter, View view, int position, int which) {
				// The tapped row is recorded first, since both branches and the later card
				// callback work from selectedDetail.
				selectedDetail = (RepayDetailModel) adapter.getData(position);
				switch (which) {

					case 1 :// 还款明细
						getLoadingDialog().showProgress();
						// which == 1 requests this period's breakdown; detailCallback hides the
						// progress and opens the dialog on success.
						Api.repaySingleDetailRequest(loanId, selectedDetail.getRepayNo()).execute(detailCallback);
						break;
					case 2 :// 还款
						BankCardManager manager = new BankCardManager(RepaymentPlanActivity.this, selectedDetail.getRepayMoney(), loanId);

						// For an overdue row, if the row just above is also overdue, only the
						// reminder is shown, and the break skips attaching the card listener.
						// Payment therefore proceeds only from the first overdue row in a run.
						// Example: rows at positions 0 and 1 both have status 1; tapping 1 shows
						// the reminder, while tapping 0 goes on to queryRepayStatus.
						if (1==selectedDetail.getStatus()) {// 逾期
							if ((position - 1)!= -1 && ((RepayDetailModel) adapter.getData(position - 1)).getStatus()==1) {
								showRepayReminderDialog();
								break;
							} else {
								manager.queryRepayStatus();
							}
						} else if (2==selectedDetail.getStatus() && selectedDetail.getIsRepay()==1) {// 可还款
							manager.queryRepayStatus();
						}

						// Sends the chosen card back to onCardNumberSelected.
						manager.setCardNumberListener(RepaymentPlanActivity.this);
						break;
				}
			}
		});
	}
	
	/**
	 * 还款成功
	 * 
	 */
	private void showRepaySuccessDialog() {

		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
		View view = LayoutInflater.from(getSelf()).inflate(R.layout.dialog_repayment_success, null);
		builder.setContentView(view);
		builder.setPositiveButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Posting PushMessageEvent makes onEventMainThread reload the plan once the user
				// confirms.
				EventBus.getDefault().post(new PushMessageEvent());
			}
		});

		builder.create().show();

	}

	private View createHeaderView() {
		// Returns null for any type other than the two handled below.
		View headerView = null;
		if ("repay_current".equals(repaymentPlanType)) {
			headerView = LayoutInflater.from(this).inflate(R.layout.header_repayment_plan, null);
			headerRepayMoneyView = (TextView) headerView.findViewById(R.id.tv_repayment_money);
			headerPeriodsView = (TextView) headerView.findViewById(R.id.tv_repayment_periods);
		}else if ("repay_recording".equals(repaymentPlanType)) {
			headerView = LayoutInflater.from(this).inflate(R.layout.header_repayment_plan_recording, null);
			loanTimeView = (TextView) headerView.findViewById(R.id.tv_loan_time);
			waitRepaymentView = (TextView) headerView.findViewById(R.id.tv_wait_repayment);
			planPeriodsView = (TextView) headerView.findViewById(R.id.tv_plan_periods);
		}
		return headerView;
	}

	private void bindHeaderData() {
		if ("repay_current".equals(repaymentPlanType)) {
			headerRepayMoneyView.setText(repaymentPlan.getTotalRepayMoney());// 待还款金额
			// Shows the current period over a fixed total of 10.
			headerPeriodsView.setText(repaymentPlan.getCurrentRepayNo() + "/10");// 还款期数
		} else if ("repay_recording".equals(repaymentPlanType)) {
			waitRepaymentView.setText(repaymentPlan.getTotalRepayMoney());// 等待还款金额
			planPeriodsView.setText(repaymentPlan.getCurrentRepayNo() + "/10");// 计划还款期数
			loanTimeView.setText(applyTime);// 申请时间
		}
	}

	@Override
	protected void initNavBar(NavigationBar bar) {
		bar.setTitle(R.string.act_title_repayment_plan);
		bar.addFromLeft(NavItems.back);
	}

	@Override
	public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
		if (item.getId() == NavItems.back.getId()) {
			finish();
		}
	}

	/**
	 * 选择银行卡后按状态发起还款
	 */
	@Override
	public void onCardNumberSelected(String cardNumber) {
		// Status 2 pays the tapped period directly, and status 1 first asks the server for the
		// overdue amount. Any other status sends nothing.
		if (2 == selectedDetail.getStatus()) {
			submitCurrentRepay(cardNumber);
		} else if (1 == selectedDetail.getStatus()) {
			payOverdue(cardNumber);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_plan);
		// Registered here and unregistered in onDestroy, so a PushMessageEvent triggers a reload
		// only while the activity exists.
		EventBus.getDefault().register(this);
		repaymentPlan = (RepayDetailResult) getIntent().getSerializableExtra("repaymentplan");
		loanId = getIntent().getStringExtra("loanid");
		repaymentPlanType = getIntent().getStringExtra("repayment_plan");
		applyTime = getIntent().getStringExtra("apply_time");
		initViews();
		// Shows the plan that was passed in straight away; onResume, which follows onCreate, then
		// reloads it from the server.
		refreshPlanList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新当前页
	 */
	@Subscribe
	public void onEventMainThread(PushMessageEvent msg) {
		// Uses the same reload path as onRefresh and onResume: a status query first, then the plan
		// if the loan is not finished.
		Api.repayStatusQueryRequest(loanId).execute(refreshCallback);
	}

	@Override
	public void onRefresh() {
		Api.repayStatusQueryRequest(loanId).execute(refreshCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Api.repayStatusQueryRequest(loanId).execute(refreshCallback);
	}

	/**
	 * 单期还款明细回调，成功后显示明细对话框
	 */
	private ApiCallback<RepayDetailResponse> detailCallback = new ApiCallback<RepayDetailResponse>() {

		@Override
		protected void onRequestFinish(RepayDetailResponse result, Object tag) {
			getLoadingDialog().dismissDialog();
		}

		@Override
		public void onResult(RepayDetailResponse result, Object tag) {

			// Null or unsuccessful results show the generic error toast instead of the dialog.
			if (result != null && result.isSuccess()) {
				showLoanDetailDialog(result);
			} else {
				toastInvalideResult(getSelf());
			}
		}

		@Override
		public void onFailure(IOException e, Object tag) {
			toastInvalideResult(getSelf());
		}

	};

	/**
	 * 逾期首次还款
	 */
	private ApiCallback<OverdueResult> currentPayCallback = new ApiCallback<OverdueResult>() {

		@Override
		protected void onRequestFinish(OverdueResult result, Object tag) {
			getLoadingDialog().dismissDialog();
		}

		@Override
		public void onResult(OverdueResult result, Object tag) {
			if (null != result && result.isSuccess()) {

				// Amount, period and date come from the overdue response, not the tapped row; the
				// amount must be a whole-number string for parseInt.
				RepayCurrentPostModel model = new RepayCurrentPostModel(loanId, cardTail, result.getRepayNo(), result.getRepayDate(), Integer.parseInt(result.getRepayMoney()));

				Api.repayCurrentPostRequest(model).execute(redirectCallback);
			} else {
				toastInvalideResult(getSelf());
			}
		}

		@Override
		public void onFailure(IOException e, Object tag) {
			toastInvalideResult(getSelf());
		}

	};

	/**
	 * 重定向回调处理,和部分还款的回调一致
	 */
	private ApiCallback<PayRedirectResponse> redirectCallback = new ApiCallback<PayRedirectResponse>() {

		@Override
		protected void onRequestFinish(PayRedirectResponse result, Object tag) {
			getLoadingDialog().dismissDialog();
		}

		@Override
		public void onResult(PayRedirectResponse result, Object tag) {
			if(result!=null && result.isSuccess()){
				// payType 1 needs an external payment page: req_data goes into an HTML form aimed
				// at payUrl, which is loaded in WebViewActivity. payType 0 means the payment is
				// already done, and any other value does nothing.
				if(result.getPayType()==1){
					Map<String, String> map = new HashMap<String, String>();
					map.put("req_data", result.getReqData());
					String html = PayFormBuilder.getInstance().buildHtml(map, result.getPayUrl());
					WebViewActivity.startHtml(RepaymentPlanActivity.this, html,null,false);
				}else if(result.getPayType()==0){
					showRepaySuccessDialog();// 支付成功
				}
			}else{
				toastInvalideResult(getSelf());
			}
		}

		@Override
		public void onFailure(IOException e, Object tag) {
			toastInvalideResult(getSelf());
		}

	};

	private ApiCallback<StatusResult> refreshCallback = new ApiCallback<StatusResult>() {
		@Override
		protected void onRequestFinish(StatusResult result, Object tag) {
			getLoadingDialog().dismissDialog();
		}

		@Override
		public void onResult(StatusResult result, Object tag) {
			if(result != null && result.isSuccess()){
				// Status 4 means the loan is fully repaid, so only the spinner stops and the plan
				// is not reloaded; any other status fetches the plan.
				if(4==result.getStatus()){// 还款完成
					refreshLayout.setRefreshing(false);
				}else{
					Api.repayDetailRequest(loanId, 0).execute(planCallback);
				}
			}else{
				// An unsuccessful status reply also stops the spinner, so the pull-to-refresh
				// indicator does not stay visible.
				refreshLayout.setRefreshing(false);
				toastInvalideResult(getSelf());
			}
		}

		@Override
		public void onFailure(IOException e, Object tag) {
			refreshLayout.setRefreshing(false);
			toastInvalideResult(getSelf());
		}
	};

	private ApiCallback<RepayDetailResult> planCallback = new ApiCallback<RepayDetailResult>() {

		@Override
		protected void onRequestFinish(RepayDetailResult result, Object tag) {
			getLoadingDialog().dismissDialog();
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onResult(RepayDetailResult result, Object tag) {
			if(result!=null && result.isSuccess()){
				// The new result replaces repaymentPlan before refreshPlanList, which reads the rows
				// from it.
				repaymentPlan = result;
				refreshPlanList();
				refreshLayout.setRefreshing(false);
			}else{
				toastInvalideResult(getSelf());
			}
		}

		@Override
		public void onFailure(IOException e, Object tag) {
			toastInvalideResult(getSelf());
		}
	};
}
