/*
 * Shows the progress display after the identity step. The bar is set to half, the step-two icon
 * gets the progress3 drawable, and step three gets progress1 with the submit_reviewing text.
 * onCreate reads the "loanid" extra, then initViews binds the views and calls updateSteps. The
 * submit button and the back item both reopen ApplyLoanActivity with true and finish this screen.
 */
package com.dorrarex.act.loan.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.util.LayoutUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

public class SubmitIdentityCheckActivity extends BaseNavActivity implements View.OnClickListener{
	
	private ImageView ivProgress1;
	private TextView tvProgress1;
	private ImageView ivProgress2;
	private TextView tvProgress2;
	private ImageView ivProgress3;
	private TextView tvProgress3;
	private Button submitButton;
	private ProgressBar progressBar;
	private RelativeLayout contentLayout;
	
	// bundle extra param
	private String loanId;

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		contentLayout = (RelativeLayout) findViewById(R.id.mrelativelayout);
		ivProgress1 = (ImageView) findViewById(R.id.iv_progress1);
		tvProgress1 = (TextView) findViewById(R.id.tv_progress1);
		ivProgress2 = (ImageView) findViewById(R.id.iv_progress2);
		tvProgress2 = (TextView) findViewById(R.id.tv_progress2);
		ivProgress3 = (ImageView) findViewById(R.id.iv_progress3);
		tvProgress3 = (TextView) findViewById(R.id.tv_progress3);
		submitButton = (Button) findViewById(R.id.btn_submit_review);
		LayoutUtils.adjustProgressBar(contentLayout, progressBar);
		submitButton.setOnClickListener(this);
		// Must run after the findViewById calls above, since updateSteps writes to the progress
		// bar and step views.
		updateSteps();
	}

	private void updateSteps() {
		// On a ProgressBar's default 0 to 100 range this fills half the bar; step one's icon and
		// text are not touched here.
		progressBar.setProgress(50);
		ivProgress2.setBackgroundResource(R.drawable.progress3);
		tvProgress2.setTextColor(getResources().getColor(R.color.progress_text));
		ivProgress3.setBackgroundResource(R.drawable.progress1);
		tvProgress3.setTextColor(getResources().getColor(R.color.progress_text));
		tvProgress3.setText(getResources().getString(R.string.submit_reviewing));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_identity_check);
		loanId = getIntent().getStringExtra("loanid");
		initViews();
		
	}

	@Override
	protected void initNavBar(NavigationBar navigationBar) {
		navigationBar.setTitle(R.string.act_title_submit_check);
		// Reuses the submit-check title, so this screen and SubmitCheckActivity show the same
		// heading.
		navigationBar.addFromLeft(NavItems.back);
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
		case R.id.btn_submit_review:
			ApplyLoanActivity.start(this,true);
			finish();
			break;

		default:
			break;
		}
	}
	
}
