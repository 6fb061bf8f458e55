/*
 * Entry screen that sends first-launch users to the guide, or shows the cover and checks for an
 * app update. The version result picks the path. With no update it goes straight on; an optional
 * or forced update opens AppVersionheckActivity, whose local broadcast on closing calls
 * openNextScreen. openNextScreen waits 1.2 seconds, then routes logged-in users through
 * StatusRouter and everyone else to ApplyLoanActivity.
 */
package com.dorrarex.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.common.AppSettings;
import com.dorrarex.common.Logger;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.ClientNewVersion;
import com.dorrarex.util.PackageUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.CoverStoryWidget;

import java.io.IOException;

public class MainActivity extends BaseActivity {
	private BroadcastReceiver updateReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private Handler handler = new Handler();

	private void registerUpdateReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		final IntentFilter intentFilter = new IntentFilter();
		// This action must match the one AppVersionheckActivity.finish sends. Because the receiver
		// is registered locally, it only sees this app's broadcasts.
		intentFilter.addAction("android.intent.action.xxfq.appversion");

		// Sent when the update screen is closed
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				MainActivity.this.openNextScreen();
			}
		};
		localBroadcastManager.registerReceiver(updateReceiver, intentFilter);
	}

	private void checkVersion() {
		final String curVersion = PackageUtils.getCurrentVersionName(this.getSelf());
		Logger.debug("dev", curVersion);
		Api.clientUpgradeRequest(Api.VersionCheckType.APP_LAUNCH, curVersion).execute(versionCallback);
	}

	private ApiCallback<ClientNewVersion> versionCallback = new ApiCallback<ClientNewVersion>() {
		@Override
		protected void onRequestFinish(ClientNewVersion response, Object extra) {

		}

		@Override
		public void onResult(ClientNewVersion clientNewVersion, Object extra) {
			// A null or unsuccessful response only shows a toast and does not call openNextScreen,
			// so the user stays on this screen.
			if (clientNewVersion == null || !clientNewVersion.isSuccess()) {
				toastInvalideResult(MainActivity.this.getSelf());
			} else {
				switch (clientNewVersion.getUpdateFlag()) {
					case ClientNewVersion.NO_NEED_UPGRADE:
						MainActivity.this.openNextScreen();
						break;
					case ClientNewVersion.NEED_UPGRADE_NO_FORCE:
					case ClientNewVersion.NEED_UPGRADE_FORCE:
						AppVersionheckActivity.start(MainActivity.this.getSelf(), clientNewVersion);
						break;
					default:
						// An unknown update flag also stops here without moving on.
						ToastUtils.show(MainActivity.this.getSelf(), "检查版本错误");
				}
			}
		}

		@Override
		public void onFailure(IOException e, Object extra) {
			MainActivity.this.showToast("网络不可用");
		}
	};

	public void openNextScreen() {
		// The 1200 ms delay keeps the cover visible. onDestroy removes the pending runnable so it
		// cannot run after the screen is gone.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (UserSessionManager.getInstance(getSelf()).isLoggedIn()) {
					new StatusRouter(MainActivity.this).fetchStatus();
				} else {
					ApplyLoanActivity.start(MainActivity.this, true);
					finish();
				}
			}
		}, 1200);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The guide path finishes at once without registering the receiver, which is why onDestroy
		// checks it for null.
		if (AppSettings.getInstance(this).isFirstLaunch(this)) {
			LaunchGuideActiivty.start(this);
			finish();
		} else {
			setContentView(R.layout.activity_start);
			((CoverStoryWidget) findViewById(R.id.cover_story)).syncCoverInfo();
			checkVersion();
			registerUpdateReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			localBroadcastManager.unregisterReceiver(updateReceiver);
		}
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

}
