/*
 * Adapter that shows a list of date strings, one row each, numbering rows from 1 (position 0 is
 * period 1); the constructor hands the list to setData and each row reads its date back through
 * getData.
 */
package com.dorrarex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.R;

import java.util.List;

/**
 * Repayment dates before signing: each row shows the period number and its due date.
 */
public class RepaymentPlanAdapter extends BaseListAdapter<String> {

	public RepaymentPlanAdapter(List<String> dates) {
		setData(dates, false);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row view is reused; a layout is inflated only when none is given.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repayment_plan_date, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_plan_period)).setText(parent.getResources().getString(R.string.plan_period_format, position + 1));
		((TextView) view.findViewById(R.id.tv_plan_date)).setText(getData(position));
		return view;
	}
}
