/*
 * Sets up the JPush SDK and keeps this device's push alias matched to the signed-in user's gid
 * stored in AppSettings. initPush must run first: it sets debug logging as asked, starts the SDK
 * and registers the custom notification style under builder id 10. setAlias resumes a stopped push
 * service before sending the alias. The SDK reports the outcome to MyJPushMessageReceiver, which
 * calls handleAliasResult. For three error codes that method queues message 1001 on the handler,
 * which sends the alias again 30 seconds later. disablePush stops the service and deletes the
 * alias.
 */
package com.dorrarex.broadcastreceiver;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.dorrarex.R;
import com.dorrarex.common.AppSettings;
import com.dorrarex.common.Logger;

/**
 * 极光推送管理
 */
public class JPushManager {

    private String tag = "JPushManager";

    /**
     * Created by the first getInstance call; the Context passed then is kept for all later use,
     * and contexts passed on later calls are ignored.
     */
    private static JPushManager instance;

    private Context context;

    /**
     * Message 1001 carries the alias string in obj, as queued by handleAliasResult.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = (String) msg.obj;
            switch (msg.what) {
                // Uses sequence 1, the same number setAlias and deleteAlias use, so every alias
                // result arrives with sequence 1.
                case 1001:
                    Log.d(tag, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAlias(context, 1, s);
                    break;
                default:
                    Log.d(tag, "Unhandled msg - " + msg.what);
            }
        }
    };

    public static JPushManager getInstance(Context context) {
        synchronized (JPushManager.class) {
            if (instance == null) {
                instance = new JPushManager(context);
            }
        }
        return instance;
    }

    public JPushManager(Context context) {
        this.context = context;
    }

    public void initPush(boolean SHOW_DEBUG) {

        //设置debug模式
        JPushInterface.setDebugMode(SHOW_DEBUG);

        //初始化
        JPushInterface.init(context);

        // 设置通知栏样式
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
                R.layout.jpush_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text);

        builder.statusBarDrawable = R.drawable.xxfq_logo;

        builder.layoutIconDrawable = R.drawable.xxfq_logo;

        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;

        builder.notificationDefaults = Notification.DEFAULT_SOUND;

        JPushInterface.setPushNotificationBuilder(10, builder);

    }

    //停止推送
    public void disablePush() {
        //停止推送
        JPushInterface.stopPush(context);
        // The result of this delete also comes back through handleAliasResult.
        JPushInterface.deleteAlias(context, 1);
    }

    public void handleAliasResult(JPushMessage result) {
        int sequence = result.getSequence();
        String alias = result.getAlias();
        // Error code 0 means success, which is only logged.
        if (result.getErrorCode() == 0) {
            Logger.debug(tag, "action - modify alias Success,sequence:" + sequence + "alias:" + alias);
        } else {
            String errorMsg = "Failed to  alias, errorCode:" + result.getErrorCode();
            Logger.debug(tag, errorMsg);
            int errorCode = result.getErrorCode();
            switch (errorCode) {
                // Only these three codes schedule a retry; any other code is dropped. The alias
                // resent is the gid read from AppSettings at this moment, not the alias in the
                // result. If the retried call fails again with one of these codes, another retry
                // is queued 30000 ms later.
                case 6002:
                case 6014:
                case 6009:
                    // 延迟 30 秒来调用 Handler 设置别名
                    Message msg = handler.obtainMessage();
                    msg.obj = currentAlias();
                    msg.what = 1001;
                    handler.sendMessageDelayed(msg, 1000 * 30);
                    break;
                default:
                // Ignore it
            }
        }
    }

    //设置别名
    public void setAlias(String alias) {
        // A service stopped by disablePush is resumed first, so alias calls are only made with
        // push running.
        if(JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        // A null or empty alias is logged and not sent, but push stays resumed.
        if (TextUtils.isEmpty(alias)) {
            Log.d(tag, "alias为空");
        } else {
            JPushInterface.setAlias(context, 1, alias);
        }
    }

    //获取当前别名
    private String currentAlias() {
        // May be null when no gid has been stored, because AppSettings defaults user_gid to null.
        return AppSettings.getInstance(context).getUserGid();
    }

}
