/*
 * Horizontal strip of equal-width tabs bound to a ViewPager. Tab index equals page index. A click
 * sets the pager's page, and the pager's page-selected events mark the matching tab as selected.
 * onDraw underlines the tab at the pager's current item.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrarex.util.DensityUtil;

/**
 * Row of tab views for a ViewPager: tab i shows page i, and the selected tab is marked and
 * underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager pager;
	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateSelected(position);
		}
	};

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pager != null) {
				pager.setCurrentItem(indexOfChild(v));
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; this enables it so the underline is drawn.
		setWillNotDraw(false);
		indicatorPaint.setColor(0xFF2A8CEB);
		indicatorHeight = DensityUtil.dp2px(2, context);
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			// Detaches from the previous pager so it no longer drives this strip; the new pager
			// must not be null.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		updateSelected(pager.getCurrentItem());
	}

	public void addTab(View tab) {
		// Weight 1 with zero width gives every tab an equal share.
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		tab.setOnClickListener(tabClickListener);
		// Re-marks the selection so the new tab reflects the current page.
		updateSelected(pager == null ? 0 : pager.getCurrentItem());
	}

	private void updateSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null) {
			return;
		}
		// Null when there are fewer tabs than pages, and then no underline is drawn.
		View tab = getChildAt(pager.getCurrentItem());
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
