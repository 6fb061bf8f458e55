/*
 * Runtime permission flow around one process-wide instance. requestPermissions checks each
 * permission and calls back at once if all are held. Otherwise it stores the request under a new
 * integer code and starts PermissionHelpActivity with only the missing names and that code.
 * onRequestPermissionsResult must then be called with the same code; it removes the pending entry,
 * sorts the answer, and calls the stored callback. An answer with an unknown code is ignored.
 */
package com.dorrarex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.dorrarex.R;
import com.dorrarex.act.PermissionHelpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: permissions not yet held are asked for through PermissionHelpActivity,
 * which hands the answer back to onRequestPermissionsResult.
 */
public class PermissionManager {

	/**
	 * Intent extra keys under which the missing permissions and the request code are passed to
	 * PermissionHelpActivity.
	 */
	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final String EXTRA_REQUEST_CODE = "requestCode";

	private static PermissionManager instance;

	/**
	 * Requests waiting for an answer, keyed by request code; each entry is removed when its answer
	 * arrives.
	 */
	private final SparseArray<PendingRequest> pendingRequests = new SparseArray<PendingRequest>();
	/**
	 * Codes start at 1 and only grow, so each request in the process gets its own key.
	 */
	private int nextRequestCode = 1;

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager();
		}
		return instance;
	}

	public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
		// A missing or finishing activity cannot host the prompt, so the request fails at once
		// with the full list.
		if (activity == null || activity.isFinishing()) {
			callback.onRequestFailed(permissions);
			return;
		}
		List<String> missing = new ArrayList<String>();
		// Permissions already held are not asked for again.
		for (String permission : permissions) {
			if (!ToastUtils.hasPermission(activity, permission)) {
				missing.add(permission);
			}
		}
		// Everything already held: onGranted with the full list, then onGranted() and
		// onAllGranted(), and nothing is stored.
		if (missing.isEmpty()) {
			callback.onGranted(permissions);
			callback.onGranted();
			callback.onAllGranted();
			return;
		}
		int requestCode = nextRequestCode++;
		// Stored before the helper activity starts, so the entry exists when its answer comes
		// back.
		pendingRequests.put(requestCode, new PendingRequest(activity, permissions, callback));
		Intent intent = new Intent(activity, PermissionHelpActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[missing.size()]));
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		activity.startActivity(intent);
	}

	/**
	 * Sorts the answer into granted, denied (may be asked again) and permanently denied (the
	 * system will not ask again) and tells the request's callback.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PendingRequest request = pendingRequests.get(requestCode);
		if (request == null) {
			return;
		}
		// Removed before any callback runs, so a second answer for the same code is ignored.
		pendingRequests.remove(requestCode);
		PermissionCallback callback = request.callback;
		// A null or empty answer is reported as failed, with the originally requested list.
		if (permissions == null || grantResults == null || grantResults.length == 0) {
			callback.onRequestFailed(request.permissions);
			return;
		}
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		List<String> permanentlyDenied = new ArrayList<String>();
		// Bounded by the shorter array, so a length mismatch drops the extra entries.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permissions[i])) {
				denied.add(permissions[i]);
			} else {
				permanentlyDenied.add(permissions[i]);
			}
		}
		// Only names in the answer are listed; permissions held before the request are not.
		if (!granted.isEmpty()) {
			callback.onGranted(granted.toArray(new String[granted.size()]));
		}
		// Callbacks can combine: CAMERA granted and LOCATION refused with rationale true gives
		// onGranted(CAMERA), then onDenied(LOCATION). The no-argument granted callbacks fire only
		// when nothing was refused.
		if (denied.isEmpty() && permanentlyDenied.isEmpty()) {
			callback.onGranted();
			callback.onAllGranted();
		}
		if (!denied.isEmpty()) {
			callback.onDenied(denied.toArray(new String[denied.size()]));
		}
		if (!permanentlyDenied.isEmpty()) {
			callback.onPermanentlyDenied(permanentlyDenied.toArray(new String[permanentlyDenied.size()]));
		}
	}

	/** Explains why a permission is needed and offers the app's system settings page. */
	public void showPermissionTip(final Activity activity, int strRes) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(strRes)
				.setPositiveButton(R.string.permission_go_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's system details page, built from its package name.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Keeps the activity so the rationale check can run when the answer arrives.
	 */
	private static class PendingRequest {
		final Activity activity;
		final String[] permissions;
		final PermissionCallback callback;

		PendingRequest(Activity activity, String[] permissions, PermissionCallback callback) {
			this.activity = activity;
			this.permissions = permissions;
			this.callback = callback;
		}
	}

	/**
	 * Override what is needed. onGranted() and onAllGranted() both mean every permission asked
	 * for is held.
	 */
	public static abstract class PermissionCallback {
		public void onGranted() {
		}

		public void onGranted(String... permissions) {
		}

		public void onAllGranted() {
		}

		public void onDenied(String... permissions) {
		}

		public void onPermanentlyDenied(String... permissions) {
		}

		public void onRequestFailed(String... permissions) {
		}
	}
}
