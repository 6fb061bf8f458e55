/*
 * Holds the app's fixed storage locations: a root folder under external storage and three
 * subfolders built from it once at class load, plus a constant FileProvider authority.
 */
package com.dorrarex.common;

import android.content.Context;
import android.os.Environment;

public class AppPaths {

	public static final String rootDir;
	public static final String tempDataDir;
	public static final String downloadDir;
	public static final String updateDir;
	public static final String getFileProviderAuthority(Context context){return "com.dorrarex.fileprovider";}

    static {// 注意，顺序不能乱
		rootDir = Environment.getExternalStorageDirectory()+ "/XXFQ";
		tempDataDir = rootDir+"/TempData";
		downloadDir = rootDir+"/Download";
		updateDir = rootDir+"/update";
    }
}
