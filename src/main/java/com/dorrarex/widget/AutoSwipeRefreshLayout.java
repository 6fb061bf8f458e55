/*
 * Extends the support SwipeRefreshLayout only to turn its spinner on from code.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose spinner can be shown from code.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

	public AutoSwipeRefreshLayout(Context context) {
		super(context);
	}

	public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the refresh spinner without calling the OnRefreshListener; the caller loads itself.
	 */
	public void autoRefresh() {
		// Zero width means the layout has not been laid out yet, so the call is posted to run
		// after layout.
		if (getWidth() > 0) {
			setRefreshing(true);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					setRefreshing(true);
				}
			});
		}
	}
}
