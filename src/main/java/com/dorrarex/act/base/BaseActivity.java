/*
 * Common base for the app's activities. Before creation it pins text scaling, and unless the
 * subclass implements NoStatusBar it routes volume keys to the music stream and, on KITKAT and
 * newer, makes the status bar translucent and tints it. It also creates a single loading dialog on
 * demand. Window attach and detach keep isAttached and the dialog's resumed flag in step. Pause
 * and resume write and read a timestamp in static fields shared by every instance, tagged with the
 * hash of the activity that paused last.
 */
package com.dorrarex.act.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrarex.R;
import com.dorrarex.common.AppSettings;
import com.dorrarex.common.ProgressHelper;
import com.dorrarex.util.StatusBarHelper;

public class BaseActivity extends FragmentActivity {

    private ProgressHelper loadingDialog;
    public boolean isAttached = false;

    /**
     * Forces fontScale to 1 and recomputes scaledDensity from density, so sp sizes render like dp.
     * For example, with density 2.0, scaledDensity becomes 2.0 whatever the user's font size. It
     * runs before super.onCreate so views inflated later see the fixed value.
     */
    private void resetFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // keep text at the standard size regardless of the system font setting
        configuration.fontScale = 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = configuration.fontScale * metrics.density;
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
     * It then writes the params back so the window applies the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * These are static, so they are shared by all activities and hold the time and identity of
     * whichever activity paused most recently.
     */
    private static long lastPauseNanos;
    private static int pauseHash;

    private void recordPause() {
        lastPauseNanos = System.nanoTime();
        pauseHash = hashCode();
    }

    /**
     * Only the activity whose hashCode matches the one stored at the last pause compares elapsed
     * time. 60000000000 ns is 60 seconds.
     */
    private void checkIdleTimeout() {
        //if this activity already record the pause time
        if (hashCode() == pauseHash) {
            //idle for over 60s while the user is logged in
            if (System.nanoTime() - lastPauseNanos > 60000000000L && AppSettings.getInstance(this).isLogin()) {
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public BaseActivity getSelf() {
        return this;
    }

    /**
     * Creates the dialog on first use and seeds its resumed flag from isAttached. A dialog made
     * before the window attaches therefore starts not resumed, and the attach and detach callbacks
     * update it later.
     */
    public ProgressHelper getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressHelper(this);
            loadingDialog.setResumed(isAttached);
        }
        return loadingDialog;
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog is null when it was never requested.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (loadingDialog != null) {
            loadingDialog.setResumed(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resetFontScale();
        super.onCreate(savedInstanceState);
        if (!(this instanceof NoStatusBar)) {
            getWindow().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Translucent status needs API 19, so older devices keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
                StatusBarHelper statusBarHelper = new StatusBarHelper(this);
                statusBarHelper.setStatusBarTintEnabled(true);
                statusBarHelper.setNavigationBarTintEnabled(true);
                statusBarHelper.setStatusBarTintResource(R.color.status_bar);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (loadingDialog != null) {
            loadingDialog.setResumed(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIdleTimeout();
    }

    /**
     * Activities implementing this skip the volume stream and status bar setup.
     */
    public interface NoStatusBar {
    }
}
