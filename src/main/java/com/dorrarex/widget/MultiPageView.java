/*
 * ViewPager subclass with only the two standard constructors, so it can be declared in layouts.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager showing the pages of a MultiPageAdapter.
 */
public class MultiPageView extends ViewPager {

	public MultiPageView(Context context) {
		super(context);
	}

	public MultiPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
