// Stand-in for the JPush SDK's JPushInterface: device-side push state, plus control calls that deliver pushes to the app's receivers.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    private static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OP_ALIAS = "alias";

    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
    }

    private static Intent appIntent(Context context, String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }

    /**
     * The flag is ignored in this stub; in the SDK it switches the SDK's debug logging.
     */
    public static void setDebugMode(boolean on) {
    }

    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString("registration_id", null) == null) {
            // This stub makes up a 16-character registration ID on the device and broadcasts it at
            // once. The real SDK obtains the ID by registering with its server.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            p.edit().putString("registration_id", id).commit();
            context.sendBroadcast(appIntent(context, ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
        }
        p.edit().putBoolean("inited", true).commit();
    }

    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(builderId, builder);
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).remove("alias").commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Like the SDK, alias calls made while push is stopped have no effect. */
    public static void setAlias(Context context, int sequence, String alias) {
        if (isPushStopped(context)) {
            return;
        }
        prefs(context).edit().putString("alias", alias).commit();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        if (isPushStopped(context)) {
            return;
        }
        prefs(context).edit().remove("alias").commit();
        sendAliasResult(context, sequence, null);
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        // The alias result always carries error code 0 and is sent right away. The real SDK
        // reports the server's answer and can return a non-zero error code.
        context.sendBroadcast(appIntent(context, ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_OPERATION, OP_ALIAS)
                .putExtra(EXTRA_SEQUENCE, sequence).putExtra(EXTRA_ALIAS, alias).putExtra(EXTRA_ERROR_CODE, 0));
    }

    /** Control call: the alias the device is registered under, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static boolean canReceive(Context context) {
        return prefs(context).getBoolean("inited", false) && !isPushStopped(context);
    }

    /**
     * Control call: a notification arrives from the push server. It is shown with the builder of that id
     * (or a plain one) and NOTIFICATION_RECEIVED goes to the app. Returns its id, or -1 if push is stopped.
     */
    public static int deliverNotification(Context context, int builderId, String title, String content, String extrasJson) {
        if (!canReceive(context)) {
            return -1;
        }
        SharedPreferences p = prefs(context);
        int id = p.getInt("next_notification_id", 1);
        p.edit().putInt("next_notification_id", id + 1).commit();
        CustomPushNotificationBuilder builder;
        synchronized (builders) {
            builder = builders.get(builderId);
        }
        if (builder == null) {
            builder = new CustomPushNotificationBuilder(context, 0, 0, 0, 0);
        }
        Intent opened = appIntent(context, ACTION_NOTIFICATION_OPENED).putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, content).putExtra(EXTRA_EXTRA, extrasJson);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = builder.build(title, content, pi);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
        Intent received = new Intent(opened).setAction(ACTION_NOTIFICATION_RECEIVED);
        context.sendBroadcast(received);
        return id;
    }

    /** Control call: the user taps a shown notification; its content intent is sent. */
    public static boolean openNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == notificationId) {
                try {
                    sbn.getNotification().contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    return false;
                }
                if ((sbn.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(notificationId);
                }
                return true;
            }
        }
        return false;
    }
}
