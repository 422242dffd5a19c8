// Stand-in for the Aliyun push SDK's NotificationConfigure (hook on the notifications the SDK builds).
package com.alibaba.sdk.android.push.notification;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

public interface NotificationConfigure {
    void configBuilder(Notification.Builder builder, PushData data);

    void configBuilder(NotificationCompat.Builder builder, PushData data);

    void configNotification(Notification notification, PushData data);
}
