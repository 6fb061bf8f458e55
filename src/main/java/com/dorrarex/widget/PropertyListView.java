/*
 * A vertical list of PropertyItem rows built through chainable addProperty calls. Every row gets
 * the same inner listener, which forwards to whatever listener the list holds at click time, so a
 * listener set after the rows were added still applies. Rows are found again by the id given when
 * they were added, in order to hide or show them.
 */
package com.dorrarex.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrarex.widget.PropertyItem.OnPropertyClickListener;

public class PropertyListView extends LinearLayout {

	/**
	 * Returns false when no list listener is set, which lets the row open its activity.
	 */
	private final OnPropertyClickListener innerOnClickListener = new OnPropertyClickListener() {

		@Override
		public boolean onPropertyClick(PropertyItem item) {
			if (mOnPropertyClickListener == null)
				return false;
			else
				return mOnPropertyClickListener.onPropertyClick(item);
		}
	};

	private OnPropertyClickListener mOnPropertyClickListener;

	public PropertyListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public PropertyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public PropertyListView addProperty(int id, int imgId) {
		// Like the (id, imgId, clazz) overload: the id doubles as the title string resource.
		return addProperty(id, imgId, null);
	}

	public PropertyListView addProperty(int id, int titleId, int imgId,
			Class<? extends Activity> clazz) {
		return addProperty(id, titleId, imgId, clazz, null);
	}

	public PropertyListView addProperty(int id, int titleId, int imgId,
			Class<? extends Activity> clazz, Bundle bundle) {

		// Data, target activity, id and listener are all set before the row is attached.
		PropertyItem item = new PropertyItem(getContext());
		item.setData(titleId, imgId);
		item.setClickActivity(clazz, bundle);
		item.setId(id);
		item.setOnPropertyClickListener(innerOnClickListener);
		this.addView(item);
		return this;
	}

	public PropertyListView addProperty(int id, int imgId,
			Class<? extends Activity> clazz) {
		return addProperty(id, id, imgId, clazz, null);
	}

	public PropertyListView addProperty(int id, int imgId,
			Class<? extends Activity> clazz, Bundle bundle) {
		return addProperty(id, id, imgId, clazz, bundle);
	}

	public void hideItem(int id) {

		// Searches this view and its descendants by id; an unknown id does nothing.
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/** hide the last item's dividing line */
	public void hideLastLine() {
		// With no children the index is -1 and getChildAt returns null, so nothing happens; a last
		// child that is not a PropertyItem fails the cast.
		PropertyItem lastItem = (PropertyItem) getChildAt(getChildCount() - 1);
		if (lastItem != null) {
			lastItem.line.setVisibility(View.GONE);
		}
	}

	public PropertyListView setOnPropertyClickListener(
			OnPropertyClickListener l) {
		mOnPropertyClickListener = l;
		return this;
	}

	public void showItem(int id) {
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}
}
