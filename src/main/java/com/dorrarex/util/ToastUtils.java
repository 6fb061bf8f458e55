/*
 * Static helpers for short toasts, a connectivity check, phone and email validation, a permission
 * check, opening a URL, and setting visibility on a view that may be null.
 */
package com.dorrarex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import java.util.regex.Pattern;

public class ToastUtils {

    /**
     * Eleven digits with a leading 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError(Context context) {
        // With a connection it shows a request-failed message; without one it asks the user to
        // check the network.
        show(context, isNetworkAvailable(context) ? "请求失败" : "网络不可用，请检查网络");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidPhone(String phone) {
        // Trimmed before matching, so " 13800000000 " passes; null fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        // Null or empty fails; otherwise the trimmed text must match the platform's email pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean hasPermission(Context context, String permission) {
        // Used by PermissionManager to decide which permissions still need asking.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // New-task flag so a non-activity context can start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setVisibility(View view, int visibility) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
