/*
 * Helper screen that only requests the permissions named in its intent, forwards the answer to
 * PermissionManager and closes. The request code is 42 when the intent carries none.
 */
package com.dorrarex.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dorrarex.util.PermissionManager;

public class PermissionHelpActivity extends Activity {
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermissionsFrom(final Intent intent) {
		ActivityCompat.requestPermissions(PermissionHelpActivity.this,
				intent.getStringArrayExtra("permissions"),
				intent.getIntExtra("requestCode", 42));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null state means the activity is being recreated, e.g. after rotation, while the
		// first request is still pending, so the request is not repeated.
		if (savedInstanceState == null) {
			requestPermissionsFrom(getIntent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// A new intent to the running instance starts a fresh request with that intent's extras.
		requestPermissionsFrom(intent);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// The result is forwarded first, and the helper then closes whatever the outcome.
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		finish();
	}
}
