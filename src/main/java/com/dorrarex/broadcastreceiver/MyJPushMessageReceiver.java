/*
 * Receives JPush alias operation results, logs the error code and hands the message to the
 * JPushManager singleton, which may schedule a retry, before the base class handling runs.
 */
package com.dorrarex.broadcastreceiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("MyJPushMessageReceiver", jPushMessage.getErrorCode() + "");
        JPushManager.getInstance(context).handleAliasResult(jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
