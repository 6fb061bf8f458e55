// Stand-in for the JPush SDK's CustomPushNotificationBuilder: builds notifications from an app layout.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder {
    static final String CHANNEL_ID = "jpush";

    public int statusBarDrawable;
    public int layoutIconDrawable;
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
    public int notificationDefaults = Notification.DEFAULT_ALL;

    private final Context context;
    private final int layoutRes, iconViewId, titleViewId, textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutRes, int iconViewId, int titleViewId, int textViewId) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    Notification build(String title, String content, PendingIntent contentIntent) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }
        b.setSmallIcon(statusBarDrawable != 0 ? statusBarDrawable : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(content).setContentIntent(contentIntent)
                .setDefaults(notificationDefaults);
        if (layoutRes != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);
            views.setImageViewResource(iconViewId, layoutIconDrawable);
            views.setTextViewText(titleViewId, title);
            views.setTextViewText(textViewId, content);
            b.setCustomContentView(views);
        }
        Notification n = b.build();
        n.flags |= notificationFlags;
        return n;
    }
}
