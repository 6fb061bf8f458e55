/*
 * Runs the three-page first-launch guide: a ViewPager whose pages share one layout and differ only
 * in image and whether the skip button shows. The adapter inflates each page lazily and caches it
 * in guideViews by position, and the page-change listener keeps the indicator dots in step. The
 * last page's skip button clears the first-launch flag, opens MainActivity and closes the guide.
 * Storage permissions are requested as soon as the views are set up.
 */
package com.dorrarex.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.util.PermissionManager;
import com.dorrarex.widget.PageIndicatorView;

public class LaunchGuideActiivty extends BaseActivity {

	/**
	 * Adds no NEW_TASK flag, unlike AppVersionheckActivity.start, so callers are expected to pass
	 * an activity context.
	 */
	public static void start(final Context context) {
		final Intent intent = new Intent(context, LaunchGuideActiivty.class);
		context.startActivity(intent);
	}

	private ViewPager viewPager;
	private PageIndicatorView indicatorView;

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			indicatorView.setSelect(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private final View.OnClickListener skipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The flag is cleared before MainActivity starts, so its onCreate takes the normal
			// path instead of sending the user back here.
			AppSettings.getInstance(LaunchGuideActiivty.this).setFirstLaunch(LaunchGuideActiivty.this, false);
			final Intent intent = new Intent(LaunchGuideActiivty.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	private final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// instantiateItem must add the view itself and return it. isViewFromObject then
			// matches the returned object by identity.
			final View page = getGuidePage(container, position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed view stays in guideViews, so scrolling back reuses it instead of
			// inflating again.
			final View page = (View) object;
			container.removeView(page);
			onPageDestroyed(container, position, object);
		}

		private void onPageDestroyed(final ViewGroup container, final int position, final Object object) {

		}

		@Override
		public void finishUpdate(final ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public int getItemPosition(final Object object) {
			// POSITION_NONE makes the pager rebuild every page on a data change, which the view
			// cache keeps cheap.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
	};

	/**
	 * pageCount sets the adapter count, the cache size and the number of dots. A fourth page would
	 * also need a case in getGuidePage.
	 */
	private final int pageCount = 3;
	private final View[] guideViews = new View[pageCount];

	private View getGuidePage(final ViewGroup container, final int position) {
		// position ranges from 0 to pageCount - 1. The image and skip visibility are reset on
		// every call, so a reused view always matches its position.
		View view = guideViews[position];
		if (null == view) {
			view = LayoutInflater.from(this).inflate(R.layout.launcher_guide_p1, container, false);
			guideViews[position] = view;
		}

		final View skipButton = view.findViewById(R.id.skip);
		final ImageView imageView = (ImageView) view.findViewById(R.id.launcher_guide_img);
		switch (position) {
			case 0:
				skipButton.setVisibility(View.INVISIBLE);
				imageView.setImageResource(R.mipmap.luncher_start1);
				break;
			case 1:
				skipButton.setVisibility(View.INVISIBLE);
				imageView.setImageResource(R.mipmap.luncher_start2);
				break;
			case 2:
				skipButton.setVisibility(View.VISIBLE);
				// Only the last page gets the listener; the first two keep the button hidden.
				skipButton.setOnClickListener(skipClickListener);
				imageView.setImageResource(R.mipmap.lancher_start3);
				break;
		}

		return view;
	}

	private void initViews() {
		indicatorView = (PageIndicatorView) this.findViewById(R.id.page_indecator);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);

		// The indicator starts on page 0 to match the pager's first page; onPageSelected handles
		// every later change.
		indicatorView.setIndicatorInfo(0, R.drawable.launcher_guide_inidcator_normal, R.drawable.launcher_guide_inidcator_selected);
		indicatorView.setPageCount(pageCount);
		indicatorView.setSelect(0);
		requestStoragePermissions();
	}

	private void requestStoragePermissions() {
		PermissionManager.getInstance().requestPermissions(this,
				new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
				}, new PermissionManager.PermissionCallback() {
					@Override
					public void onGranted(String... permissions) {
					}

					@Override
					public void onPermanentlyDenied(String... permissions) {
						// Permanent denial ends the request loop: a tip with the storage title is
						// shown instead of asking again.
						PermissionManager.getInstance().showPermissionTip(LaunchGuideActiivty.this, R.string.read_storage_permission_tip_title);
					}

					@Override
					public void onDenied(String... permissions) {
						// Ask again until the storage permissions are granted
						requestStoragePermissions();
					}

					@Override
					public void onAllGranted() {
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_guide);
		initViews();
	}
}
