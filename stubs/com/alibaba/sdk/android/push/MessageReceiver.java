// Stand-in for the Aliyun push SDK's MessageReceiver: hands each push broadcast to the callback it names.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.NotificationConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Broadcasts: action {@code com.alibaba.sdk.android.push.RECEIVE} with extra "type" = "message"
 * ("messageId", "title", "content"), "notification" or "inapp" ("title", "summary", "extraMap" JSON
 * object text; "inapp" also "openType", "openActivity", "openUrl"); action
 * {@code com.alibaba.push2.action.NOTIFICATION_OPENED} ("title", "summary", "extraMap"; "noAction"
 * true for a click without action); action {@code com.alibaba.push2.action.NOTIFICATION_REMOVED}
 * ("messageId").
 */
public abstract class MessageReceiver extends BroadcastReceiver {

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
            case "com.alibaba.push2.action.NOTIFICATION_OPENED":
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
                    onNotification(context, title, summary, toMap(extra));
                } else if (type.equals("inapp")) {
                    onNotificationReceivedInApp(context, title, summary, toMap(extra), intent.getIntExtra("openType", 0),
                            intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                }
                break;
            default:
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = json == null ? null : JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
        return map == null ? new HashMap<>() : map;
    }
}
