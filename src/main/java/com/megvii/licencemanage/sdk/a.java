/*
 * Wraps a native licence library. One method fetches a licence string for a context and key,
 * another installs a licence text, and a third maps the last stored return code to its name. The
 * fetch and install methods reset field a to 0 and then record any failure code, so a() describes
 * only the most recent of those calls.
 */
package com.megvii.licencemanage.sdk;

import android.content.Context;

import com.megvii.licencemanage.sdk.jni.LicenceApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * License授权管理类
 */
public final class a {

	private Context b;

	/**
	 * Return code of the last fetch or install call; 0 means success.
	 */
	private int a = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public a(Context context) {
		this.b = context;
	}

	/**
	 * 返回错误信息
	 * 
	 * @return 返回上一个函数调用后的错误信息
	 */
	public final String a() {

		// Codes not listed below fall through to the default branch, so the result is null.
		String msg = null;
		switch (a) {
		case 0:
			msg = "MG_RETCODE_OK";
			break;
		case 1:
			msg = "MG_RETCODE_INVALID_ARGUMENT";
			break;
		case 2:
			msg = "MG_RETCODE_INVALID_HANDLE";
			break;
		case 3:
			msg = "MG_RETCODE_INDEX_OUT_OF_RANGE";
			break;
		case -1:
			msg = "MG_RETCODE_FAILED";
			break;
		case 101:
			msg = "MG_RETCODE_EXPIRE";
			break;
		case 104:
			msg = "MG_RETCODE_INVALID_MODEL";
			break;
		case 103:
			msg = "MG_RETCODE_INVALID_LICENSE";
			break;
		case 102:
			msg = "MG_RETCODE_INVALID_BUNDLEID";
			break;
		default:
			break;
		}
		return msg;
	}

	/**
	 * 获取授权证书。 <br>
	 * 函数调用成功，返回获取的授权证书； <br>
	 * 函数调用失败，返回null。
	 * 
	 * @return 成功返回有效授权，失败返回null
	 */
	public final String a(String licenceKey, int validDays,
			long[] certExpireTime) {
		// A null context fails with code 1 before the native call is made.
		a = 0;
		if (b == null) {
			a = 1;
			return null;
		}

		String ret = LicenceApi.nativeGetLicense(b, licenceKey, 30, certExpireTime);
		// 返回纯数字时表示错误码
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(ret);
		// An all-digit result is a native error code, which is stored in a while null is returned;
		// any other result is the licence itself.
		if (matcher.matches()) {
			a = Integer.parseInt(ret);
			return null;
		} else {
			return ret;
		}
	}

	/**
	 * 设置License <br>
	 * 
	 * @param license
	 *            The license text.
	 * @return TRUE - 成功， FALSE - 失败
	 */
	public final boolean a(String license) {
		a = 0;
		boolean result = true;
		if (b == null || license == null) {
			a = 1;
			return false;
		}
		// The native return code is kept as is, so a nonzero value such as 103 reads back through
		// a() as its name.
		a = LicenceApi.nativeSetLicense(b, license);
        if(a != 0) { 
        	result = false;
        }
		return result;
	}

}
