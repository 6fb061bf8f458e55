/*
 * Reads version details from the package manager and starts the system installer for a downloaded
 * APK file.
 */
package com.dorrarex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtils {
	/**
	 * @param context
	 * @return 应用程序的版本号
	 */
	public static String getCurrentVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	public static void installApk(Context context, String apkPath) {
		File apkFile = new File(apkPath);
		Intent intent = new Intent();
		Uri uri;
		// From Android 7.0, a file URI handed to another app is refused. The APK is therefore
		// exposed through the app's FileProvider authority, and the installer gets read permission
		// on that content URI. Older versions take a plain file URI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.dorrarex.fileprovider", new File(apkPath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		// NEW_TASK lets this start from a non-activity context such as the application or a
		// service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param pkgName
	 * @return 对应包名的程序版本号
	 */
	public static String getVersionName(Context context, String pkgName) {
		// Stays null when the package is not installed, so callers must handle a null result.
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName,
					0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * @param context
	 * @param pkgName
	 * @return 对应包名的程序版本代码，找不到时为0
	 */
	public static int getVersionCode(Context context, String pkgName) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName,
					0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
