/*
 * Runs tasks only once a licence check has passed, doing the check on a background thread. submit
 * runs a task at once when licensed; otherwise it shows the task's progress, queues it and starts
 * a check if none is running. The result is posted to the main looper, where onLicenceResult
 * dismisses every queued progress and runs the tasks on success; on failure licensed stays false,
 * so the next submit starts a new check.
 */
package com.dorrarex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrarex.R;
import com.dorrarex.common.ProgressHelper;
import com.dorrarex.util.ToastUtils;
import com.megvii.licencemanage.sdk.a;

import java.util.ArrayList;
import java.util.List;

public class NativeManager {

    private static NativeManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> pendingTasks = new ArrayList<>();
    /**
     * Guards against a second check thread while one is running.
     */
    private boolean preparing = false;
    private boolean licensed = false;

    private NativeManager(Context context) {
        this.context = context;
    }

    public static synchronized NativeManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new NativeManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        if (!licensed && !preparing) {
            prepareLicence();
        }
    }

    public void submit(Task task) {
        if (licensed) {
            task.run();
            return;
        }
        task.progressHelper.showProgress();
        pendingTasks.add(task);
        init();
    }

    private void prepareLicence() {
        preparing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                a licenceManager = new a(context);
                String licence = licenceManager.a(null, 30, new long[1]);
                // Success needs a non-null licence string that the second a call accepts.
                final boolean success = licence != null && licenceManager.a(licence);
                final String error = licenceManager.a();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLicenceResult(success, error);
                    }
                });
            }
        }).start();
    }

    private void onLicenceResult(boolean success, String error) {
        preparing = false;
        licensed = success;
        // Tasks run from a snapshot after the queue is cleared, so a task that calls submit never
        // touches the list being walked.
        List<Task> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Task task : tasks) {
            task.progressHelper.dismissDialog();
            if (success) {
                task.run();
            }
        }
        // One toast per failed check, and only if some task was waiting.
        if (!success && !tasks.isEmpty()) {
            ToastUtils.show(context, context.getString(R.string.face_licence_refused, error));
        }
    }

    public static abstract class Task {
        private final ProgressHelper progressHelper;

        public Task(ProgressHelper progressHelper) {
            this.progressHelper = progressHelper;
        }

        protected abstract void run();
    }
}
