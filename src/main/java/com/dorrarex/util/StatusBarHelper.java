/*
 * Tints the system bars with overlay views added to the window's decor view. The constructor adds
 * two hidden full-width views, sized from the platform's status and navigation bar height dimens
 * and pinned to the top and bottom. Turning on status tint shows the top view and pads the content
 * view down by its height. Navigation tint only toggles the bottom view, and only the status view
 * can be coloured.
 */
package com.dorrarex.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the system bars of an activity with a translucent status bar: a coloured view is laid
 * over the area of each bar, and the content is kept below the status bar.
 */
public class StatusBarHelper {

	private final View statusBarTintView;
	private final View navigationBarTintView;
	private final View contentView;

	public StatusBarHelper(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = addTintView(decorView, getBarHeight(activity.getResources(), "status_bar_height"), Gravity.TOP);
		contentView = decorView.findViewById(android.R.id.content);
		navigationBarTintView = addTintView(decorView, getBarHeight(activity.getResources(), "navigation_bar_height"), Gravity.BOTTOM);
	}

	private static int getBarHeight(Resources res, String name) {
		// Looks the dimen up by name in the platform's resources; when it is not found the height
		// is 0 and the tint view takes no space.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	private static View addTintView(ViewGroup decorView, int height, int gravity) {
		View view = new View(decorView.getContext());
		// FrameLayout params, so the gravity pins the view to the top or bottom of the decor view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		// Hidden until the matching set...TintEnabled call shows it.
		view.setVisibility(View.GONE);
		decorView.addView(view);
		return view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Replaces all four paddings: left, right and bottom become 0, and top is the status bar
		// height when enabled, otherwise 0.
		contentView.setPadding(0, enabled ? statusBarTintView.getLayoutParams().height : 0, 0, 0);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
