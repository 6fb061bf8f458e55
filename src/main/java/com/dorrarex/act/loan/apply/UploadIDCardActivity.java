/*
 * Hosts two tabbed fragments, face verification and a selfie holding the ID card, in a ViewPager
 * with a sliding tab strip, for the loan whose id arrives in the "loanid" extra. start is the
 * entry point that sets that extra. onCreate reads the id before building the adapter. The
 * adapter's onFragmentBound hook then hands the id to each bound fragment that implements
 * LoanIdReceiver, and getLoanId exposes the same value to callers holding this activity.
 */
package com.dorrarex.act.loan.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.adapter.TabPagerAdapter;
import com.dorrarex.fragment.FaceVerificationFragment;
import com.dorrarex.fragment.HandSelfieFragment;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.PagerSlidingTabStrip;

/**
 * 身份证上传
 *
 */
public class UploadIDCardActivity extends BaseNavActivity {

	/**
	 * Fragments implement this to be given the loan id when the pager binds them; other fragments
	 * receive nothing.
	 */
	public interface LoanIdReceiver {
		void setLoanId(String loanId);
	}

	private String loanId;

	public static void start(Context self, String loanId) {
		Intent intent = new Intent(self, UploadIDCardActivity.class);
		intent.putExtra("loanid", loanId);
		self.startActivity(intent);
	}

	public String getLoanId() {
		return loanId;
	}

	@Override
	protected void initNavBar(NavigationBar navigationBar) {
		navigationBar.setTitle(R.string.act_title_upload_idcard);
		navigationBar.addFromLeft(NavItems.back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_id_card);

		// Get loanId from the intent.
		loanId = getIntent().getStringExtra("loanid");

		// 获取自定义的pagerTabStrip
		PagerSlidingTabStrip pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
		// 得到pager
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), pagerTabStrip, viewPager) {

			/**
			 * Passes the loan id on to fragments that accept it.
			 */
			@Override
			protected void onFragmentBound(Fragment fragment) {
				super.onFragmentBound(fragment);
				// Fragments not implementing LoanIdReceiver are skipped; the id passed is null if
				// the activity was started without the extra.
				if (fragment instanceof LoanIdReceiver) {
					((LoanIdReceiver) fragment).setLoanId(loanId);
				}
			}

		};

		adapter.addTabWithDes(FaceVerificationFragment.class, "人脸识别",true);
		adapter.addTab(HandSelfieFragment.class, "持证自拍");

		// Tabs are added before the adapter is attached, so the pager sees both pages, with face
		// verification first.
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View view, NavigationBar.NavItem navItem, NavigationBar navBar) {
		// Unlike the submit screens, back here only finishes and does not reopen
		// ApplyLoanActivity.
		if (navItem.getId() == NavItems.back.getId()) {
			finish();
		}
	}
}
