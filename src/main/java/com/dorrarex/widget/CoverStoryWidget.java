/*
 * Shows a full-screen cover image with a per-second countdown, then removes itself from its parent
 * and tells a CoverCallback it is done. The cover's image URL, target link, skip flag, show time
 * and link open type are kept in AppSettings. syncCoverInfo first shows whatever is saved, then
 * requests fresh cover info sized to the image view; when the answer differs from the saved
 * values, it saves and redisplays it. Every display restarts the countdown through
 * makeShowCountdown.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.WebViewActivity;
import com.dorrarex.common.AppSettings;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.api.Api;
import com.dorrarex.util.ImageUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.json.CoverInfoResponse;
import com.dorrarex.model.CoverInfo;

import java.io.IOException;

/**
 * 封面故事标签
 */
public class CoverStoryWidget extends LinearLayout {
	/**
	 * Fallback countdown length in seconds, used by setDefaultCover and when the saved show time
	 * is zero or negative.
	 */
	private static final int SHOW_TIME = 3;

	private ImageView mCorverImageView;
	private TextView mCountView;
	private View mSkipView;

	/**
	 * Seconds left as shown in mCountView; countDownRunnable decrements it once per second, and
	 * the widget exits when it drops below 0.
	 */
	private int mCountdownTime;

	private CoverCallback mCoverCallback;

	private final OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cover_img:
				AppSettings settings = AppSettings.getInstance(getContext());
				String link = settings.getCoverTargetUrl();
				if(!TextUtils.isEmpty(link)){
					// Open type 1 hands the link to the browser; any other value, including the
					// default 0 when nothing is saved, opens it in WebViewActivity.
					int openType = settings.getCoverLinkOpenType(0);  // 打开类型  0在当前Activity中打开 1在浏览器中打开
					if(openType == 1){
						ToastUtils.openInBrowser(getContext(), link);
					}else{
						WebViewActivity.start(getContext(), link);
					}
				}
				break;
			case R.id.cover_skip:
				// Drops the pending tick first so the runnable cannot call onCountdownFinish a
				// second time after the skip.
				removeCallbacks(countDownRunnable);
				onCountdownFinish();
				break;
			}
		}};

		private void init() {
			setBackgroundColor(0xffffffff);
			setOrientation(LinearLayout.VERTICAL);
			LayoutInflater.from(getContext()).inflate(R.layout.temp_cover_store_widget, 
					this, true);
			mCorverImageView = (ImageView) findViewById(R.id.cover_img);
			mCountView = (TextView) findViewById(R.id.cover_countdown);
			mSkipView = findViewById(R.id.cover_skip);

			mSkipView.setOnClickListener(onClickListener);
			mCorverImageView.setOnClickListener(onClickListener);
		}

		private void makeShowCountdown(int countdownTime){
			// Cancelling any queued tick keeps a single countdown chain running when this is
			// called again, e.g. once for the saved cover and again after a fresh response.
			removeCallbacks(countDownRunnable);
			mCountdownTime = countdownTime;
			mCountView.setText(String.valueOf(mCountdownTime));
			postDelayed(countDownRunnable, 1000);
		}

		/**
		 * 倒计时结束
		 */
		private void onCountdownFinish(){
			ViewGroup parent = (ViewGroup) getParent();
			if(parent != null){
				parent.removeView(this);
			}

			if(mCoverCallback != null){
				mCoverCallback.onCoverRequestExit(this);
			}
		}

		private final Runnable countDownRunnable = new Runnable() {

			@Override
			public void run() {
				mCountdownTime --;
				// With a start of 3 the display reads 3, 2, 1, 0 a second apart, and the next tick
				// goes to -1 and exits, so the cover stays about four seconds.
				if(mCountdownTime < 0){
					CoverStoryWidget.this.removeCallbacks(this);
					onCountdownFinish();
				}else{
					mCountView.setText(String.valueOf(mCountdownTime));
					CoverStoryWidget.this.postDelayed(this, 1000);
				}
			}
		};
		private final ApiCallback<CoverInfoResponse> reqCallback = new ApiCallback<CoverInfoResponse>() {

			@Override
			public void onFailure(IOException e, Object extra) {

			}

			@Override
			protected void onRequestFinish(CoverInfoResponse response, Object extra) {

			}

			@Override
			public void onResult(CoverInfoResponse response, Object extra) {
				if(response != null && response.isSuccess()){
					CoverInfo coverInfo = response.getCoverInfo();
					if(coverInfo == null){
						return;
					}
					String imgUrl = coverInfo.getImgUrl();
					String targetUrl = coverInfo.getTargetUrl();
					if(TextUtils.isEmpty(imgUrl)){
						return;
					}

					final AppSettings settings = AppSettings.getInstance(getContext());
					String lastCoverImgUrl = settings.getCoverImgUrl();
					String lastCoverTargetUrl = settings.getCoverTargetUrl();
					// Stops only when both URLs match what is saved; a null targetUrl never
					// matches, so such a response is always saved and redisplayed.
					if(imgUrl.equals(lastCoverImgUrl) && 
							targetUrl != null && 
							targetUrl.equals(lastCoverTargetUrl)){
						return;
					}

					settings.setCoverImgUrl(imgUrl);
					settings.setCoverTargetUrl(targetUrl);
					settings.setCoverSkipable(coverInfo.isSkippable());
					settings.setCoverShowTime(coverInfo.getTime());
					settings.setCoverLinkOpenType(coverInfo.getOpenType());
					// Redisplays from AppSettings, which now holds the values just saved, and
					// restarts the countdown with the new show time.
					checkRefreshCoverInfo();   // 刷新封面故事
				}
			}};


			private void checkRefreshCoverInfo(){
				AppSettings settings = AppSettings.getInstance(getContext());
				String coverUrl = settings.getCoverImgUrl();
				ImageUtils.displayImage(mCorverImageView, coverUrl);

				int count = settings.getCoverShowTime(SHOW_TIME);
				makeShowCountdown(count > 0 ? count : SHOW_TIME);
				if(settings.isCoverSkipable(true)){
					mSkipView.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE hides the skip view but keeps its space in the layout.
					mSkipView.setVisibility(View.INVISIBLE);
				}
			}

			public CoverStoryWidget(Context context) {
				super(context);
				init();
			}

			public CoverStoryWidget(Context context, AttributeSet attrs) {
				super(context, attrs);
				init();
			}

			/**
			 * 配置封面故事
			 * @param imageResId
			 */
			public void setDefaultCover(int imageResId) {
				mCorverImageView.setImageResource(imageResId);
				makeShowCountdown(SHOW_TIME);
			}

			/**
			 * 配置封面故事
			 * @param imageUrl
			 */
			public void setDefaultCover(String imageUrl) {
				ImageUtils.displayImage(mCorverImageView, imageUrl);
				makeShowCountdown(SHOW_TIME);
			}


			public void syncCoverInfo(){
				// Posting defers the work to the view's message queue, so the image view's size is
				// read later rather than at call time, when a view not yet laid out reports 0 for
				// both.
				post(new Runnable() {

					@Override
					public void run() {
						checkRefreshCoverInfo();


						final int width = mCorverImageView.getWidth();
						final int hight = mCorverImageView.getHeight();
						// Asks for a cover sized to the image view; reqCallback handles the
						// answer.
						Api.coverInfoRequest(width, hight)
						.execute(reqCallback);

					}
				});
			}

			public void setCoverCallback(CoverCallback coverCallback) {
				mCoverCallback = coverCallback;
			}
			/**
			 * 封面回调
			 *
			 */
			public interface CoverCallback{
				public void onCoverRequestExit(CoverStoryWidget widget);
			}
}
