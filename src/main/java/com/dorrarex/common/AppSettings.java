/*
 * Keeps app-wide settings in the SharedPrefs file "_app_profile" behind a lazily created
 * singleton. These include login state, account and token, the user gid that keys UserStore and
 * the push alias, cover screen options, the first-launch flag and a downloaded update path.
 * Getters fall back to the defaults shown, and every setter writes through SharedPrefs with a
 * synchronous commit. Two keys include the version code, so values saved by an older version are
 * not read after an upgrade.
 */
package com.dorrarex.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorrarex.util.PackageUtils;

public class AppSettings {

	private static AppSettings instance;
	/**
	 * Static but assigned in the constructor, so it holds the version code read when the singleton
	 * was built.
	 */
	private static int versionCode;
	private SharedPrefs prefs;

	private AppSettings(Context context) {
		versionCode = PackageUtils.getVersionCode(context, context.getPackageName());
		this.prefs = new SharedPrefs(context, "_app_profile");
	}

	public static AppSettings getInstance(Context context) {
		synchronized (AppSettings.class) {
			if (instance == null) {
				instance = new AppSettings(context);
			}
			return instance;
		}
	}

	public int getCoverShowTime(int defValue) {
		return prefs.getInt("cover_show_time", defValue);
	}

	public String getUserGid() {
		return prefs.getString("user_gid", null);
	}

	public void setLoginTime(long time) {
		prefs.putLong2("login_time", time);
	}

	public void setFirstLaunch(Context context, boolean isFirstLaunch) {
		prefs.putBoolean2(firstLaunchKey(context), isFirstLaunch);
	}

	public void setUserGid(String uid) {
		prefs.putString2("user_gid", uid);
	}

	/**
	 * Recording login also stamps login_time with the current time, including when isLogin is
	 * false.
	 */
	public void setLogin(boolean isLogin) {
		prefs.putBoolean2("isLogin", isLogin);
		setLoginTime(System.currentTimeMillis());
	}

	public String getLoginAccount() {
		return getLoginAccount("");
	}

	public void setCoverShowTime(int time) {
		prefs.putInt2("cover_show_time", time);
	}

	public void setUserGesturePwd(String value) {
		prefs.putString2("user_gesture_pwd", value);
	}

	/**
	 * Defaults to true, so each new version code counts as a first launch until setFirstLaunch
	 * stores false under its key.
	 */
	public boolean isFirstLaunch(Context context) {
		return prefs.getBoolean(firstLaunchKey(context), true);
	}

	public boolean isCoverSkipable(boolean defValue) {
		return prefs.getBoolean("cover_skipable", defValue);
	}

	public int getCoverLinkOpenType(int defValue) {
		return prefs.getInt("cover_link_open_type", defValue);
	}

	public String getUserToken() {
		return prefs.getString("user_token", "");
	}

	public String getLoginAccount(String defValue) {
		return prefs.getString("login_account", defValue);
	}

	public void setCoverSkipable(boolean isOpen) {
		prefs.putBoolean2("cover_skipable", isOpen);
	}

	public void setCoverLinkOpenType(int linkOpenType) {
		prefs.putInt2("cover_link_open_type", linkOpenType);
	}

	public boolean isLogin() {
		return prefs.getBoolean("isLogin", false);
	}

	public void setLoginAccount(String account) {
		prefs.putString2("login_account", account);
	}

	/**
	 * The key includes versionCode: version 12 reads "new_version_local_file12". After an upgrade
	 * this returns "" until a new path is saved.
	 */
	public String getNewVersionLocalFile() {
		return prefs.getString("new_version_local_file" + versionCode, "");
	}

	public void setUserToken(String token) {
		prefs.putString2("user_token", token);
	}

	public String getCoverImgUrl() {
		return prefs.getString("cover_img_url", "");
	}

	public void setNewVersionLocalFile(String apkFile) {
		prefs.putString2("new_version_local_file" + versionCode, apkFile);
	}

	public String getCoverTargetUrl() {
		return prefs.getString("cover_target_url", "");
	}

	public void setCoverImgUrl(String url) {
		prefs.putString2("cover_img_url", url);
	}

	public void setCoverTargetUrl(String url) {
		prefs.putString2("cover_target_url", url);
	}

	// 首次启动标记的键按当前版本号区分
	private String firstLaunchKey(final Context context) {
		// Stays 0 if the package lookup fails, which gives the key "is_first_launch_v0".
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "is_first_launch_v" + versionCode;
	}
}
