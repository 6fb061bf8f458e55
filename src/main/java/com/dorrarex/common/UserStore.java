/*
 * Stores the signed-in user's profile fields and message counts in a SharedPrefs file named after
 * the user gid from AppSettings. getInstance reads that gid again on every call. If it differs
 * from the gid in use, it switches the singleton to the matching file and passes the old
 * SharedPrefs so its change listeners carry over. A reference kept from an earlier call sees the
 * switch too, because the same instance is reused.
 */
package com.dorrarex.common;

import android.content.Context;

import com.dorrarex.model.User;

public class UserStore {

	private static UserStore instance;
	private String userId;
	private SharedPrefs prefs;

	private UserStore(Context context, String uid) {
		this.userId = uid;
		initPrefs(null, context, uid);
	}

	public static UserStore getInstance(Context context) {
		synchronized (UserStore.class) {
			String uid = AppSettings.getInstance(context).getUserGid();
			// A missing gid maps to the shared key "unkonw_uid", so every state without a gid uses
			// the file "_U_P_unkonw_uid".
			if (uid == null) uid = "unkonw_uid";
			if (instance == null) {
				instance = new UserStore(context, uid);
			} else if (!uid.equals(instance.userId)) {
				instance.switchUser(context, uid);
			}
			return instance;
		}
	}

	private void initPrefs(SharedPrefs src, Context context, String uid) {
		this.userId = uid;
		// For example, gid "42" gives the file "_U_P_42".
		String prefFile = "_U_P_" + this.userId;
		prefs = new SharedPrefs(src, context.getApplicationContext(), prefFile);
	}

	/**
	 * Overwrites the profile fields with "" in the current user's file; message counts and the
	 * file itself are kept.
	 */
	public void clear() {
		setUserId("");
		setRealName("");
		setPhoneNumber("");
		setIdNumber("");
		setLoanId("");
		setToken("");
	}

	public void setNewMessageCount(int count) {
		prefs.putInt2("message_new_count", count);
	}

	public void switchUser(Context context, String uid) {
		synchronized (UserStore.class) {
			initPrefs(prefs, context, uid);
		}
	}

	public void setUserId(String userId) {
		prefs.putString2("user_id", userId);
	}

	public void saveUser(User user) {
		// A null user leaves the store unchanged.
		if (user != null) {
			setUserId(user.getID());
			setRealName(user.getRealName());
			setPhoneNumber(user.getPhoneNumber());
			setIdNumber(user.getIDNumber());
			setLoanId(user.getLoanID());
			setToken(user.getToken());
		}
	}

	public int getNewMessageCount() {
		return prefs.getInt("message_new_count", 0);
	}

	public void setMessageCount(int count) {
		prefs.putInt2("message_count", count);
	}

	public void setPhoneNumber(String phoneNumber) {
		prefs.putString2("phoneNumber", phoneNumber);
	}

	public int getMessageCount() {
		return prefs.getInt("message_count", 0);
	}

	public void setRealName(String realName) {
		prefs.putString2("real_name", realName);
	}

	public String getUserId() {
		return prefs.getString("user_id", "");
	}

	public void setIdNumber(String idNumber) {
		prefs.putString2("id_number", idNumber);
	}

	public String getPhoneNumber() {
		return prefs.getString("phoneNumber", "");
	}

	public void setLoanId(String loanId) {
		prefs.putString2("key_loanid", loanId);
	}

	public String getRealName() {
		return prefs.getString("real_name", "");
	}

	public void setToken(String token) {
		prefs.putString2("token", token);
	}

	public String getLoanId() {
		return prefs.getString("key_loanid", "");
	}

}
