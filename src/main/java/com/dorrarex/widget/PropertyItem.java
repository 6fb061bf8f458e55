/*
 * A vertical row inflated from a layout, showing a title with an arrow drawable at its end, an
 * optional icon and a divider line. Clicks go first to an OnPropertyClickListener. If none is set
 * or it returns false, the row starts the configured activity with its optional extras. The plain
 * View click listener is blocked, so the row stays its own listener.
 */
package com.dorrarex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.R;

public class PropertyItem extends LinearLayout implements View.OnClickListener {

	/** 不显示图标 */
	public static final int NO_IMG = 0;
	private TextView mPropertyTv;
	/**
	 * Divider view, public so that PropertyListView.hideLastLine can hide it.
	 */
	public View line;
	private ImageView mPropertyIv;
	private Class<? extends Activity> mClickActivity;
	private Bundle mBundle;
	private OnPropertyClickListener mOnClickListener;

	public PropertyItem(Context context) {
		this(context, null);
	}

	public PropertyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.item_property,
				this, true);
		mPropertyTv = (TextView) findViewById(R.id.item_property_tv);
		line = findViewById(R.id.property_item_line);
		mPropertyIv = (ImageView) findViewById(R.id.item_property_iv);
		// Calls the parent's method directly, because this class's own setOnClickListener throws.
		super.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// A listener that returns true consumes the click, and no activity is started.
		if (mOnClickListener != null ? !mOnClickListener.onPropertyClick(this)
				: true)
			if (mClickActivity != null) {
				Intent i = new Intent(getContext(), mClickActivity);
				if (mBundle != null)
					i.putExtras(mBundle);
				getContext().startActivity(i);
			}
	}

	public void setClickActivity(Class<? extends Activity> clazz) {
		mClickActivity = clazz;
		// Delegating to the two-argument form also clears any earlier bundle.
		setClickActivity(clazz, null);
	}

	public void setClickActivity(Class<? extends Activity> clazz, Bundle bundle) {
		mClickActivity = clazz;
		mBundle = bundle;
	}

	/**
	 * titleId is a string resource; an imgId of NO_IMG hides the icon, and any other value is set
	 * as its background.
	 */
	public void setData(int titleId, int imgId) {
		mPropertyTv.setText(titleId);
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_edittext_end_arrow);
		mPropertyTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable, null);
		if (imgId == NO_IMG)
			mPropertyIv.setVisibility(View.GONE);
		else {
			mPropertyIv.setVisibility(View.VISIBLE);
			mPropertyIv.setBackgroundResource(imgId);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Always throws, so click handling must go through setOnPropertyClickListener.
		throw new UnsupportedOperationException("please use"
				+ OnPropertyClickListener.class.getName()
				+ "replase View.OnClickListener");
	}

	public void setOnPropertyClickListener(OnPropertyClickListener l) {
		mOnClickListener = l;
	}

	public interface OnPropertyClickListener {
		boolean onPropertyClick(PropertyItem item);
	}
}
