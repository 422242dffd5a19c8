/*
 * Static helpers for toasts and for push notifications built locally. Toasts go through runOnMain,
 * so any thread may call them. Both notification methods share builder(), which creates the
 * channel, sets the group and packs the push fields into a broadcast PendingIntent. notify() then
 * posts it under an id derived from the message id. The group summary flag depends on the
 * notifications already showing, so it is decided at build time.
 */
package com.melritec.common.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melritec.common.R;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/** Toasts, and the notifications the app shows itself for push messages received in the app. */
public final class NotificationHelper {
    /**
     * Channel id of every notification built here. It is created on each build, and creating an
     * existing channel again leaves its importance as the user set it.
     */
    private static final String CHANNEL_ID = "push";
    /** The group the push receiver's hookNotificationBuild gives the SDK's notifications. */
    private static final String GROUP = "melritecGroup";

    private NotificationHelper() {
    }

    public static void showToast(String msg) {
        Context context = AppContextHolder.getContext();
        // A null context or empty text shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            runOnMain(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(@StringRes int resId) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // Goes through the string overload, so it gets the same empty check and the same
            // main-thread hop.
            showToast(context.getString(resId));
        }
    }

    public static void showToastOn(@StringRes int resId, Activity activity) {
        runOnMain(() -> Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show());
    }

    /** A stock price alert: the rise/fall icon, tinted with the market colour. */
    public static void showStockNotification(String id, String title, String summary, String link, Drawable icon,
                                             String subText, @ColorInt int bgColor, String msgType,
                                             boolean inForeground, String trackName) {
        Context context = AppContextHolder.getContext();
        NotificationCompat.Builder builder = builder(context, id, title, summary, link, msgType, trackName)
                .setLargeIcon(toBitmap(icon))
                .setColor(bgColor);
        // The sub text is set only when present, so an empty one doesn't take a line.
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }
        notify(context, id, builder);
    }

    public static void showNotification(String id, String title, String summary, String link, String msgType,
                                        boolean inForeground, String trackName) {
        Context context = AppContextHolder.getContext();
        notify(context, id, builder(context, id, title, summary, link, msgType, trackName));
    }

    /** Tapping is handed to the push receiver as an opened notification, like one the push SDK shows. */
    private static NotificationCompat.Builder builder(Context context, String id, String title, String summary, String link,
                                                      String msgType, String trackName) {
        // Creating the channel before every notification makes sure it exists on first use.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                        .setName(context.getString(R.string.common_push_channel_name)).build());
        // An app with no icon in its application info falls back to a platform drawable.
        int appIcon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(appIcon != 0 ? appIcon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(summary)
                .setAutoCancel(true)
                .setGroup(GROUP)
                .setGroupSummary(!hasGroupSummary(context))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // The receiver reads these keys from a JSON string stored under "extraMap", next to the
        // title and summary extras.
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("link", link);
        extraMap.put("id", id);
        extraMap.put("t", msgType);
        extraMap.put("tn", trackName);
        // The broadcast is limited to this app's package.
        Intent opened = new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", JSON.toJSONString(extraMap));
        // The request code is the notification id. Intents with the same action and request code
        // share one PendingIntent, and FLAG_UPDATE_CURRENT gives it the newest extras.
        // FLAG_IMMUTABLE is required from Android 12.
        builder.setContentIntent(PendingIntent.getBroadcast(context, notificationId(id), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder;
    }

    private static void notify(Context context, String id, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(notificationId(id), builder.build());
    }

    private static int notificationId(String id) {
        // The same message id always maps to the same number, so a repeat replaces the shown
        // notification; for example, "a".hashCode() is 97. A null id uses uptime in milliseconds
        // cast to int, which wraps after about 24.8 days, so each such call usually gets a new
        // slot.
        return id != null ? id.hashCode() : (int) SystemClock.uptimeMillis();
    }

    private static boolean hasGroupSummary(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // Only a summary flag in this helper's group counts; summaries of other groups don't.
            if (GROUP.equals(n.getGroup()) && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                return true;
            }
        }
        return false;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, and null stays null.
        if (drawable == null || drawable instanceof BitmapDrawable) {
            return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        }
        // Shapes and colours report -1 as intrinsic size, so max(1, …) keeps the bitmap at least
        // 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs inline; from other threads it is posted to the main
        // looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
