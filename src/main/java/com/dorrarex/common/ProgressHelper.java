/*
 * Shows a single progress dialog for an activity and ties it to the activity's resumed state.
 * showMessage creates the dialog once, then shows it at once when resumed, or marks it pending
 * until setResumed(true). dismissDialog keeps a dialog on screen for at least 800 ms by posting
 * dismissRunnable on the dialog's decor view for the remaining time, and a later show removes that
 * runnable. The owner has to call setResumed from its lifecycle, since resumed starts false and
 * every show before that is deferred.
 */
package com.dorrarex.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrarex.R;

public class ProgressHelper {

    private Activity activity;
    private ProgressDialog dialog;
    private boolean resumed = false;
    private boolean pendingShow = false;
    /**
     * Time of the latest actual show, used to work out how long the dialog has been visible.
     */
    private long showStartTime;
    private boolean skipMinDelay = false;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    static class ProgressDialog extends Dialog {

        public ProgressDialog(Context context) {
            super(context, R.style.progress_dialog);
            setContentView(R.layout.progress_dialog);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        public void setMessage(String msg) {
        }
    }

    private void showIfResumed() {
        if (dialog == null) {
            return;
        }
        if (resumed) {
            showStartTime = System.currentTimeMillis();
            // A dismiss posted by the last dismissDialog must not close the dialog of this show.
            dialog.getWindow().getDecorView().removeCallbacks(dismissRunnable);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            pendingShow = true;
        }
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }

    public void showMessage(final String message) {
        showMessage(message, false);
    }

    /**
     * The cancelable flag is reapplied on each call, so a reused dialog takes the value of the
     * latest request.
     */
    public void showMessage(String message, boolean isCancelable) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
        }
        dialog.setCancelable(isCancelable);
        dialog.setMessage(message);
        showIfResumed();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed && pendingShow) {
            pendingShow = false;
            showIfResumed();
        }
    }

	public void hide() {
		// Also clears resumed, so a later showMessage is deferred until setResumed(true), and drops a
		// pending show, so resuming does not bring back a dialog that was hidden.
		resumed = false;
		pendingShow = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showProgress(boolean isCancelable) {
		showMessage(activity.getString(R.string.under_progress), isCancelable);
	}

	public void showProgress() {
		showProgress(false);
	}

    public void dismissDialog(boolean skipMinDelay) {
	    // A show still waiting for resume is cancelled instead, and nothing is dismissed.
	    if (pendingShow) {
            pendingShow = false;
        } else if (dialog != null && dialog.isShowing()) {
            // Passing true dismisses at once, bypassing the 800 ms minimum.
            if (skipMinDelay) {
                dialog.dismiss();
            } else if (!this.skipMinDelay) {
                long currentTime = System.currentTimeMillis();
                long passTime = currentTime - showStartTime;
                // Shown at 1000 ms and dismissed at 1300 ms gives passTime 300, so the dismiss
                // runs 500 ms later. At 800 ms or more the dialog closes now.
                if (passTime < 800) {
                    Window window = dialog.getWindow();
                    try {
                        View view = window.getDecorView();
                        // Removing first leaves at most one pending dismiss.
                        view.removeCallbacks(dismissRunnable);
                        view.postDelayed(dismissRunnable, 800 - passTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If posting fails, the dialog is closed at once instead.
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    public void dismissDialog() {
        dismissDialog(false);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks again because hide or an immediate dismiss may have closed the dialog before
            // the delay ended.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };
}
