// Stand-in for the JPush SDK's JPushMessageReceiver: turns the stand-in's operation broadcasts into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only alias results reach a callback here; the SDK's receiver also reports tag and other
        // operation results.
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                && JPushInterface.OP_ALIAS.equals(intent.getStringExtra(JPushInterface.EXTRA_OPERATION))) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                    intent.getStringExtra(JPushInterface.EXTRA_ALIAS), intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
