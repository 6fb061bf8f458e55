/*
 * Shows an auto-scrolling, endlessly looping image banner: each string in the data array is handed
 * to ImageUtils as one page's image, and a page indicator tracks the current page. The adapter
 * reports far more pages than there are items, and positions are mapped back with a modulo, so
 * swiping never reaches an end. A timer runnable advances the pager. Every page selection restarts
 * that timer and updates the indicator. setData must run after inflation; it resets the indicator
 * and jumps to a center page aligned to item zero.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrarex.R;
import com.dorrarex.util.ImageUtils;

public class LoopShowBannerView extends FrameLayout {

	/**
	 * Delay used when no positive interval has been set.
	 */
	private static final int DEFAULT_TIME_INTERVEL = 5000;

	public interface LoopActionListener {
		void onPageClick(int position);
	}

	private PageIndicatorView mPageIndicator;
	private MultiPageView mPageView;
	private String[] mData;
	private LoopActionListener mLoopActionListener;
	private int mDefImgResId;
	private int mTimeIntervel;

	private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// Position 5 with 3 items selects indicator dot 2.
		@Override
		public void onPageSelected(int position) {
			resetTiemr();
			if (position > (getRealCount() - 1)) {
				mPageIndicator.setSelect(position % getRealCount());
			} else {
				mPageIndicator.setSelect(position);
			}
		}
	};
	/**
	 * Advances one page per tick and reschedules itself while data is non-empty.
	 */
	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (mData != null && mData.length > 0) {
				int currentIndex = mPageView.getCurrentItem() + 1;
				// On the last virtual page, jumps without animation back near the center. With 3
				// items, count is 64800, so next index 64800 becomes 32400 + 0 = 32400, which is
				// item 0.
				if (currentIndex >= mAdapter.getCount()) {
					currentIndex = getCenterZero() + currentIndex % getRealCount();
					mPageView.setCurrentItem(currentIndex, false);
				} else {
					mPageView.setCurrentItem(currentIndex, true);
				}
				removeCallbacks(this);
				postDelayed(this, getDelayedTime());
			}
		}
	};
	/**
	 * Pages carry their real item index as a tag, set in getPageView.
	 */
	private final OnClickListener mOnPageClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mLoopActionListener != null) {
				Object tag = view.getTag();
				if (tag instanceof Integer) {
					mLoopActionListener.onPageClick(((Integer) tag).intValue());
				}
			}
		}
	};

	public LoopShowBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	public LoopShowBannerView(Context context) {
		super(context);
		initWidgets();
	}

	/**
	 * Values at or below zero use the 5000 ms default, and positive values are raised to at least
	 * 1000, so 300 becomes 1000.
	 */
	private int getDelayedTime() {
		int time = mTimeIntervel;
		if (mTimeIntervel <= 0) {
			time = DEFAULT_TIME_INTERVEL;
		} else if (mTimeIntervel < 1000) {
			time = 1000;
		}
		return time;
	}

	private int getRealCount() {
		return mData == null ? 0 : mData.length;
	}

	private void initWidgets() {
		LayoutInflater.from(getContext()).inflate(R.layout.temp_loop_show_banner, this, true);
		mPageView = (MultiPageView) findViewById(R.id.pageview);
		mPageView.addOnPageChangeListener(mOnPageChangeListener);
		mPageIndicator = (PageIndicatorView) findViewById(R.id.page_indecator);
		mPageView.setAdapter(mAdapter);
	}

	/**
	 * Drops any pending tick, then schedules a new one from a posted runnable so the full delay
	 * starts after the current message finishes.
	 */
	private void resetTiemr() {
		removeCallbacks(timerRunnable);
		post(new Runnable() {
			@Override
			public void run() {
				postDelayed(timerRunnable, getDelayedTime());
			}
		});
	}

	private final MultiPageAdapter mAdapter = new MultiPageAdapter() {
		@Override
		public int getCount() {
			// Null or empty data gives 0 pages, and a single item gives exactly 1 page, so one
			// image does not loop.
			int count = getRealCount();
			if (count <= 0) {
				count = 0;
			} else if (count != 1) {
				// large virtual page count so the banner appears to loop endlessly
				count = count * 360 * 60;
			}
			return count;
		}

		@Override
		public View getPageView(int position, View recycleView, ViewGroup parent) {
			View pagerView;
			ImageView imageView;
			if (recycleView == null) {
				imageView = new ImageView(parent.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setOnClickListener(mOnPageClickListener);
				pagerView = imageView;
			} else {
				pagerView = recycleView;
				imageView = (ImageView) pagerView;
			}
			// Maps the virtual position to a real index. Recycled views are ImageViews created in
			// the branch above.
			position = position % getRealCount();
			imageView.setTag(Integer.valueOf(position));
			ImageUtils.displayImage(imageView, mData[position], mDefImgResId);
			return pagerView;
		}
	};

	/**
	 * Returns -1 with no pages, 0 with one, otherwise the middle page rounded down to a multiple
	 * of the item count. With 3 items, 64800 / 2 = 32400, which is already a multiple, so item 0
	 * sits there.
	 */
	public int getCenterZero() {
		int currentIndex = -1;
		int count = mAdapter.getCount();
		if (count == 0) {
			currentIndex = -1;
		} else if (count == 1) {
			currentIndex = 0;
		} else {
			int centerIndex = count / 2;
			if (centerIndex == 0) {
				currentIndex = -1;
			} else {
				currentIndex = centerIndex - centerIndex % getRealCount();
			}
		}
		return currentIndex;
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	public LoopShowBannerView setData(String[] data) {
		mData = data;
		mPageIndicator.setPageCount(getRealCount());
		notifyDataSetChanged();
		int position = getCenterZero();
		// Empty data gives -1 here, so the pager falls back to page 0.
		if (position < 0) {
			mPageView.setCurrentItem(0);
		} else {
			mPageView.setCurrentItem(position);
		}
		if (mData != null && mData.length > 0) {
			resetTiemr();
		} else {
			removeCallbacks(timerRunnable);
		}
		return this;
	}

	public LoopShowBannerView setDefaultImage(int resId) {
		mDefImgResId = resId;
		// Rebinds the pages so they pick up the new placeholder.
		notifyDataSetChanged();
		return this;
	}

	public LoopShowBannerView setLoopActionListener(LoopActionListener listener) {
		mLoopActionListener = listener;
		return this;
	}

	/**
	 * Passes height 0 to the three-argument overload.
	 */
	public LoopShowBannerView setPageIndecator(int normalResId, int selectedResId) {
		return setPageIndecator(0, normalResId, selectedResId);
	}

	public LoopShowBannerView setPageIndecator(int height, int normalResId, int selectedResId) {
		mPageIndicator.setIndicatorInfo(height, getResources().getDrawable(normalResId), getResources().getDrawable(selectedResId));
		return this;
	}

	/**
	 * Read only when the next tick is scheduled, so a running timer keeps its old delay once.
	 */
	public LoopShowBannerView setTimeIntervel(int time) {
		mTimeIntervel = time;
		return this;
	}

}
