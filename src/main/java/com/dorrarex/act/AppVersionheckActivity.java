/*
 * Shows an available app upgrade and lets the user install it, either from a package saved by an
 * earlier download or by downloading it again. The upgrade record arrives as a serializable intent
 * extra. Tapping update runs installOrDownload, which starts a DownloadThread that streams the
 * file to disk and reports through the ProgressListener. The listener turns each report into a
 * Message for the main-thread handler. The handler moves the progress bar, and once the downloaded
 * count equals the total it records the saved path in AppSettings and launches the installer.
 * Closing the screen sends a local broadcast so the launching screen can continue, unless the
 * update is forced.
 */
package com.dorrarex.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.common.AppPaths;
import com.dorrarex.common.AppSettings;
import com.dorrarex.model.ClientNewVersion;
import com.dorrarex.util.PackageUtils;
import com.dorrarex.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AppVersionheckActivity extends BaseActivity implements View.OnClickListener, BaseActivity.NoStatusBar {

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK to the existing flags so a non-activity context can launch the
	 * screen. The extra key must match the one read in onCreate.
	 */
	public static void start(final Context context, final ClientNewVersion newVersion) {
		final Intent intent = new Intent(context, AppVersionheckActivity.class);
		intent.putExtra("upgrade_info", newVersion);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private TextView versionTitleView;
	private TextView versionContentView;
	private ProgressBar progressBar;
	private Button updateButton;
	private Button ignoreButton;

	private AppSettings appConfig;
	/**
	 * Set once in onCreate from the intent extra and may stay null, which finish treats like an
	 * unforced update.
	 */
	private ClientNewVersion newVersion;

	/**
	 * Kept so that a second tap while the download is alive does not start another thread. apkFile
	 * is the target that the handler later checks and installs.
	 */
	private DownloadThread downloadThread;
	private File apkFile;

	private void initViews() {
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		// Hidden until a download starts. INVISIBLE rather than GONE keeps its space in the
		// layout.
		progressBar.setVisibility(View.INVISIBLE);
		versionTitleView = (TextView) this.findViewById(R.id.update_title_tip);
		versionContentView = (TextView) this.findViewById(R.id.check_upgrade_content);

		ignoreButton = (Button) this.findViewById(R.id.igonebtn);
		updateButton = (Button) this.findViewById(R.id.updatebtn);
		ignoreButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}

	private void showVersionInfo() {
		versionTitleView.setText("v" + newVersion.getNewVersion());
		versionContentView.setText(newVersion.getNewDesc());
	}

	/**
	 * Prefers an already saved package. Otherwise it recreates an empty target file in the update
	 * directory and keeps the update button disabled until the handler reports failure or
	 * completion.
	 */
	private void installOrDownload() {
		// Install a previously downloaded package if it is still there
		final String localFile = appConfig.getNewVersionLocalFile();
		if (localFile != null && localFile.endsWith(".apk") && new File(localFile).exists()) {
			PackageUtils.installApk(this, localFile);
		} else {
			// Does nothing while an earlier download thread is still alive, so repeated taps never
			// write to the same file from two threads.
			if (downloadThread == null || !downloadThread.isAlive()) {
				apkFile = new File(AppPaths.updateDir + File.separator + "xxfq" + ".apk");
				// Any old file at this path is deleted before a new empty one is created.
				if (apkFile.exists()) {
					apkFile.delete();
				}

				try {
					final File dirFile = apkFile.getParentFile();
					if (dirFile != null && !dirFile.exists()) {
						dirFile.mkdirs();
					}
					// Creating the file up front surfaces storage problems before any network
					// work. On failure a toast asks the user to check permission and space, and no
					// download starts.
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtils.show(this, "更新失败，请检查存储权限和空间");
					return;
				}

				updateButton.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				downloadThread = new DownloadThread(newVersion.getUpgradeURL(), apkFile, downloadListener);
				downloadThread.start();
			}
		}
	}

	// what == 1: download failed; what == 2: progress (arg1 = total, arg2 = downloaded)
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the main thread, so it can touch the views that the download thread must
			// not.
			switch (msg.what) {
				case 1:
					ToastUtils.show(AppVersionheckActivity.this, "下载失败，请重试");
					// Clearing the saved path makes the next tap download again instead of
					// installing a partial file.
					appConfig.setNewVersionLocalFile("");
					updateButton.setEnabled(true);
					progressBar.setVisibility(View.INVISIBLE);
					break;
				case 2:
					progressBar.setMax(msg.arg1);
					progressBar.setProgress(msg.arg2);

					// Completion is detected by equality, e.g. total 2048 and downloaded 2048.
					// With a known Content-Length this happens on the last read; with -1 it comes
					// from the extra report the thread sends after the loop.
					if (msg.arg1 == msg.arg2) {
						if (apkFile != null && apkFile.exists()) {

							// The path is saved before installing so that a later tap can
							// reinstall without downloading, because installOrDownload checks the
							// saved path first.
							appConfig.setNewVersionLocalFile(apkFile.getAbsolutePath());
							PackageUtils.installApk(AppVersionheckActivity.this, apkFile.getAbsolutePath());

							progressBar.setVisibility(View.INVISIBLE);
							updateButton.setEnabled(true);
						} else {
							ToastUtils.show(AppVersionheckActivity.this, "下载失败，请重试");
							updateButton.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
							appConfig.setNewVersionLocalFile("");
						}
					}
					break;
			}
		}
	};

	@Override
	public void finish() {
		// Update flag 2 is a forced update: the screen cannot be left
		if (newVersion != null && newVersion.getUpdateFlag() == ClientNewVersion.NEED_UPGRADE_FORCE) {
			ToastUtils.show(this, "请先升级版本");
		} else {
			Intent intent = new Intent("android.intent.action.xxfq.appversion");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			super.finish();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.igonebtn:
				finish();
				break;
			case R.id.updatebtn:
				installOrDownload();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_update);
		// Touching outside the window does not close it, so every exit goes through finish.
		this.setFinishOnTouchOutside(false);
		newVersion = (ClientNewVersion) this.getIntent().getSerializableExtra("upgrade_info");

		appConfig = AppSettings.getInstance(this);
		// With no record, or one with neither a version nor a URL, the views are never bound and
		// no click listeners are set.
		if (newVersion == null || (newVersion.getNewVersion() == null && newVersion.getUpgradeURL() == null)) {
			return;
		}

		initViews();
		showVersionInfo();
	}

	/**
	 * Called on the download thread. obtainMessage queues each report to the handler so the UI
	 * work happens on the main thread; arg1 holds the total and arg2 the count, matching the
	 * handler's case 2.
	 */
	private ProgressListener downloadListener = new ProgressListener() {
		public void onProgress(String url, int totalBytes, int downloadedBytes) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = totalBytes;
			msg.arg2 = downloadedBytes;
			msg.sendToTarget();
		}

		public void onError(String url, int totalBytes, int downloadedBytes) {
			handler.obtainMessage(1).sendToTarget();
		}
	};

	public interface ProgressListener {

		public void onProgress(String url, int totalBytes, int downloadedBytes);

		public void onError(String url, int totalBytes, int downloadedBytes);
	}

	/**
	 * Copies the URL's body into targetFile and reports after every read. On an error it passes
	 * whatever counts it had reached to onError.
	 */
	public class DownloadThread extends Thread {

		private int contentLength;
		private int downloadedBytes = 0;
		private String url;
		private File targetFile;
		private ProgressListener listener;

		private boolean completed = false;

		public DownloadThread(final String url, final File targetFile, final ProgressListener listener) {
			this.url = url;
			this.targetFile = targetFile;
			this.listener = listener;
		}

		@Override
		public void run() {
			URL sourceUrl;
			URLConnection conn;
			BufferedInputStream bis = null;

			try {
				sourceUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed URL fails before any connection, so both counts are still 0 when
				// reported.
				listener.onError(null, contentLength, downloadedBytes);
				return;
			}

			FileOutputStream localFile = null;

			try {
				conn = sourceUrl.openConnection();
				conn.setAllowUserInteraction(true);
				// This is -1 when the server sends no Content-Length, and the int type bounds the
				// sizes that progress can report.
				contentLength = conn.getContentLength();
				localFile = new FileOutputStream(targetFile);
				bis = new BufferedInputStream(conn.getInputStream());

				// Each 500-byte read posts one progress message, e.g. a 1,000,000-byte file posts
				// about 2000.
				byte[] buffer = new byte[500];
				int byteRead;

				// read returns -1 at end of stream; the > 0 test also ends the loop on a
				// zero-length read.
				while ((byteRead = bis.read(buffer, 0, 500)) > 0) {
					localFile.write(buffer, 0, byteRead);
					downloadedBytes += byteRead;

					listener.onProgress(url, contentLength, downloadedBytes);
				}

				completed = true;
				// This is where the streams close on success; the catch block closes them on
				// failure.
				bis.close();
				localFile.close();
				// Without a Content-Length (-1) the total is known only now, so report it as complete
				if (contentLength < 0) {
					listener.onProgress(url, downloadedBytes, downloadedBytes);
				}
			} catch (IOException e) {
				// Any IO failure, including while connecting, closes whatever streams were opened.
				// It then reports the error so that the handler re-enables the button and clears
				// the saved path.
				Log.w(getName() + " Error:", e.getMessage());
				try {
					if (bis != null) bis.close();
					if (localFile != null) localFile.close();
				} catch (IOException ignored) {
				}
				listener.onError(url, contentLength, downloadedBytes);
			}
		}
	}

}
