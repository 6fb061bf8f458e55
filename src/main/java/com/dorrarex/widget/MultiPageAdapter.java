/*
 * PagerAdapter over plain views. Subclasses give the count and build each page in getPageView.
 * Pages the pager destroys are queued, and the next page created receives the oldest queued view,
 * or null, to reuse.
 */
package com.dorrarex.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * PagerAdapter built from plain views: pages removed from the pager are handed back to
 * getPageView for reuse.
 */
public abstract class MultiPageAdapter extends PagerAdapter {

	private final LinkedList<View> recycledViews = new LinkedList<View>();

	@Override
	public abstract int getCount();

	public abstract View getPageView(int position, View recycleView, ViewGroup parent);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null when the queue is empty, so getPageView must cope with a null
		// recycleView.
		View view = getPageView(position, recycledViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// Queued even if later pages need a different kind of view; getPageView decides whether to
		// reuse it.
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}

	/** Every page is rebuilt on notifyDataSetChanged. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
