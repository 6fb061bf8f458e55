/*
 * Handles JPush broadcast intents: it logs each one with its extras expanded, then acts on two
 * actions. When a notification arrives, postExtraMessage turns the first non-empty value in its
 * extra JSON into a PushMessageEvent on the default EventBus. When the user opens a notification,
 * fetchLoanStatus starts a loan status request. On success, its callback opens ApplyLoanActivity
 * in a new task with flags picked from the response action. The Context from onReceive is kept in
 * a field because that callback runs after onReceive has returned and needs it to start the
 * activity.
 */
package com.dorrarex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.common.Logger;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.json.ApiResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private Context context;

    /**
     * Builds a log-only string with one line per bundle key. It reads the notification id as an
     * int, the connection flag as a boolean, the extra JSON as one line per JSON key and
     * everything else as a string. For example, an extra of {"a":"x"} adds a line ending in
     * "value: [a - x]". An empty extra is logged and skipped, and unparsable JSON is logged and
     * adds nothing.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 发起申请状态查询
     */
    private void fetchLoanStatus(Context context, Bundle bundle) {
        // The result is delivered to callback below; onFailure does nothing, so a failed request
        // opens no screen.
        Api.loanStatusQueryRequest().execute(callback);
    }

    /**
     * 根据申请状态到申请页面
     */
    private void openApplyLoanByStatus(ApiResponse response) {
        // Actions 0, 1 and 3 start the activity with true, true; action 2 with false, true; any
        // other action opens nothing.
        switch (response.getAction()) {
            case 0:
            case 1:
            case 3:
                // Uses the Context stored by the latest onReceive.
                ApplyLoanActivity.startInNewTask(context, true, true);
                break;
            case 2:
                ApplyLoanActivity.startInNewTask(context, false, true);
                break;
            default:
                break;
        }
    }

    private ApiCallback<ApiResponse> callback = new ApiCallback<ApiResponse>() {
        @Override
        protected void onRequestFinish(ApiResponse result, Object extra) {
        }

        @Override
        public void onResult(ApiResponse response, Object extra) {
            // A null or unsuccessful response opens nothing.
            if (response != null && response.isSuccess()) {
                openApplyLoanByStatus(response);
            }
        }

        @Override
        public void onFailure(IOException e, Object extra) {
        }
    };

    private void postExtraMessage(Context context, Bundle bundle) {

        // Only the EXTRA_EXTRA key is examined; other bundle keys are ignored.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    // Scans JSON keys in the order json.keys() yields and posts one event for the
                    // first non-empty value. For {"a":"","b":"hi"} the event carries "hi". If
                    // every value is empty, nothing is posted.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        String s = json.optString(myKey);
                        if (!TextUtils.isEmpty(s)) {
                            PushMessageEvent event = new PushMessageEvent(s);
                            EventBus.getDefault().post(event);
                            // Ends only the JSON key scan; the outer loop goes on, but EXTRA_EXTRA
                            // appears once in a bundle, so at most one event is posted per intent.
                            break;
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be set before dispatch, because the loan status callback reads this field later to
        // start the activity.
        this.context = context;
        // Any Exception from reading extras or handling an action is caught and discarded, so
        // onReceive returns normally.
        try {
            Bundle bundle = intent.getExtras();
            Logger.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                postExtraMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                fetchLoanStatus(context, bundle);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The connection flag is read from the intent and defaults to false when absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

}
