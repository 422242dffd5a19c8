// Stand-in for the Aliyun push SDK's MessageReceiver: hands each push broadcast to the callback it names, and shows "notification" pushes.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.NotificationConfigure;
import com.alibaba.sdk.android.push.notification.PushData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Broadcasts: action {@code com.alibaba.sdk.android.push.RECEIVE} with extra "type" = "message"
 * ("messageId", "title", "content"), "notification" or "inapp" ("title", "summary", "extraMap" JSON
 * object text; "inapp" also "openType", "openActivity", "openUrl"); action
 * {@code com.alibaba.push2.action.NOTIFICATION_OPENED} ("title", "summary", "extraMap"; "noAction"
 * true for a click without action); action {@code com.alibaba.push2.action.NOTIFICATION_REMOVED}
 * ("messageId").
 * <p>A "notification" push is shown first, as the SDK does: built with its title and summary, passed
 * to the configurator of {@link #hookNotificationBuild()}, and a tap on it comes back as
 * NOTIFICATION_OPENED with its extraMap.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String CHANNEL_ID = "push_sdk";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public NotificationConfigure hookNotificationBuild() {
        return null;
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                        int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extra = intent.getStringExtra("extraMap");
        switch (String.valueOf(intent.getAction())) {
            case OPENED:
                if (intent.getBooleanExtra("noAction", false)) {
                    onNotificationClickedWithNoAction(context, title, summary, extra);
                } else {
                    onNotificationOpened(context, title, summary, extra);
                }
                break;
            case "com.alibaba.push2.action.NOTIFICATION_REMOVED":
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            case "com.alibaba.sdk.android.push.RECEIVE":
                String type = String.valueOf(intent.getStringExtra("type"));
                if (type.equals("message")) {
                    onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, intent.getStringExtra("content")));
                } else if (type.equals("notification")) {
                    show(context, title, summary, extra);
                    onNotification(context, title, summary, toMap(extra));
                } else if (type.equals("inapp")) {
                    onNotificationReceivedInApp(context, title, summary, toMap(extra), intent.getIntExtra("openType", 0),
                            intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                }
                break;
            default:
        }
    }

    private void show(Context context, String title, String summary, String extra) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName("Push").build());
        int id = NEXT_ID.incrementAndGet();
        Intent opened = new Intent(OPENED).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", extra);
        int appIcon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(appIcon != 0 ? appIcon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(summary)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationConfigure configure = hookNotificationBuild();
        PushData data = new PushData();
        if (configure != null) {
            configure.configBuilder(builder, data);
        }
        Notification notification = builder.build();
        if (configure != null) {
            configure.configNotification(notification, data);
        }
        manager.notify(id, notification);
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = json == null ? null : JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
        return map == null ? new HashMap<>() : map;
    }
}
