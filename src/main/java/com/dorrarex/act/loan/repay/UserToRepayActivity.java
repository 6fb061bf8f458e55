/*
 * Shows the user's current bill, with one button for the repayment plan and one for repaying
 * everything. initViews looks up the views after setContentView and makes this activity the single
 * click listener for the buttons. onClick dispatches on the view id: the plan button shows a
 * one-button notice, and the repay-all button opens RepaymentAllActivity.
 */
package com.dorrarex.act.loan.repay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.widget.CommonAlertDialog;
import com.dorrarex.widget.CustomProgressBar;
import com.dorrarex.widget.DrawableCenterTextView;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

/**
 * 用户当前账单页
 */
public class UserToRepayActivity extends BaseNavActivity implements View.OnClickListener {

	private CustomProgressBar progressBar;// 暂未用
	private DrawableCenterTextView repaymentPlanButton;
	private DrawableCenterTextView allRepayButton;
	private Button repayButton;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		progressBar = (CustomProgressBar) findViewById(R.id.custom_progressbar);
		repaymentPlanButton = (DrawableCenterTextView) findViewById(R.id.dct_repayment_plan);
		allRepayButton = (DrawableCenterTextView) findViewById(R.id.dct_repayment_all);
		repayButton = (Button) findViewById(R.id.btn_user_repayment);

		// All buttons share this activity as their listener, so onClick tells them apart by view
		// id.
		repaymentPlanButton.setOnClickListener(this);
		allRepayButton.setOnClickListener(this);
		repayButton.setOnClickListener(this);
	}

	/**
	 * 还款计划提示框
	 */
	private void showRepaymentPlanDialog() {

		// The dialog's only button just dismisses it; nothing else happens.
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_repayment_plan);
		builder.setPositiveButton(R.string.dialog_confirm_repayment, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void initNavBar(NavigationBar bar) {
		bar.setTitle(R.string.act_title_user_repay);
		bar.addFromLeft(NavItems.back);
	}

	@Override
	public void onItemClick(View v, NavigationBar.NavItem item, NavigationBar bar) {
		if (item.getId() == NavItems.back.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_repay);
		// setContentView comes first so that findViewById inside initViews can find the
		// views.
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dct_repayment_plan:
				showRepaymentPlanDialog();
				break;
			case R.id.dct_repayment_all:
				RepaymentAllActivity.start(this);
				break;
			default:
				break;
		}
	}
}
