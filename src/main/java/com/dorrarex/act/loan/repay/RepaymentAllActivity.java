/*
 * Shows a repayment-overview screen: two summary text views, a list and an action button inside a
 * scroll view. start opens it with no extras. onCreate binds the views in initViews, which scrolls
 * to the top and attaches an inline adapter that reports ten rows. Each row is inflated from
 * item_listview_repayment with no data written into it, and the action button and the scroll view
 * both send clicks to onClick.
 */
package com.dorrarex.act.loan.repay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

public class RepaymentAllActivity extends BaseNavActivity implements View.OnClickListener{

	private TextView tvRepaymentMoney;
	private TextView tvRepaymentPeriods;
	private ListView listView;
	private Button actionButton;
	private ScrollView scrollView;

	public static void start(Context self) {
		Intent intent = new Intent(self, RepaymentAllActivity.class);
		self.startActivity(intent);
	}

	private void initViews() {
		tvRepaymentMoney = (TextView) findViewById(R.id.tv_repayment_all_money);
		tvRepaymentPeriods = (TextView) findViewById(R.id.tv_repayment_all_periods);
		listView = (ListView) findViewById(R.id.lv_repayment_all);
		actionButton = (Button) findViewById(R.id.btn_start_certification);
		scrollView = (ScrollView) findViewById(R.id.sv_repayent_all);
		// Called right after binding, so the scroll view starts at its top edge.
		scrollView.smoothScrollTo(0, 0);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so every call inflates a new row view.
				return View.inflate(RepaymentAllActivity.this, R.layout.item_listview_repayment, null);
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0 and getItem returns null, so rows cannot be told apart by
				// id or item.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 10;
			}
		});
		
		actionButton.setOnClickListener(this);
		scrollView.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_all);
		initViews();
	}

	@Override
	protected void initNavBar(NavigationBar navigationBar) {
		navigationBar.setTitle(R.string.act_title_repayment_all);
		navigationBar.addFromLeft(NavItems.back);
	}

	@Override
	public void onItemClick(View view, NavigationBar.NavItem navItem, NavigationBar navBar) {
		if (navItem.getId() == NavItems.back.getId()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}


}
