/*
 * Receives Alibaba Cloud push callbacks and turns them into app behaviour. It puts system-built
 * notifications into one group with a single summary, and logs each callback. A notification
 * arrival, and each shown in-app notification, posts a MessageRefreshEvent. Taps go either to an
 * in-app link or to MainActivity. In onNotificationReceivedInApp the app builds the notification
 * itself through NotificationHelper, after filtering by the message_type in the nested "json"
 * extra. Foreground, cold-start and in-app-notice flags read from AppLifecycleWatcher decide the
 * routing.
 */
package global.melritec.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.notification.NotificationConfigure;
import com.alibaba.sdk.android.push.notification.PushData;
import com.melritec.common.manager.AppLifecycleWatcher;
import com.melritec.common.push.PushLogger;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.LinkRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.common.utils.VoicePlayer;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import appcontext.AppContextHolder;
import global.melritec.app.android.MainActivity;

import java.util.HashMap;
import java.util.Map;

import message.MessageRefreshEvent;

/**
 * 阿里云推送消息接收器
 */
public class ALiYunMessageReceiver extends MessageReceiver {


    /**
     * Copied once when the receiver is constructed, so later changes to
     * AppLifecycleWatcher.showInAppNotice are not seen by this instance.
     */
    private boolean showInAppNotice = AppLifecycleWatcher.showInAppNotice;

    /**
     * Value of the "AndroidMusic" key in the "json" extra that triggers the price alert sound.
     */
    private static final String ALTER_PRICE_TAG = "alter_price";

    /**
     * The SDK applies the returned configurator while building a notification; both builder
     * variants put it into "melritecGroup" with high priority.
     */
    @Override
    public NotificationConfigure hookNotificationBuild() {
        return new NotificationConfigure() {

            @Override
            public void configBuilder(Notification.Builder builder, PushData data) {
                builder.setGroup("melritecGroup");
                // Only the first notification of the group becomes the summary: the first push
                // sees no active summary and gets true, and a second push finds it and gets false.
                builder.setGroupSummary(isNoGroupNotificationActive());
                // PRIORITY_HIGH applies on systems without notification channels.
                builder.setPriority(Notification.PRIORITY_HIGH);
            }

            // Left empty, so the built notification is used unchanged.
            @Override
            public void configNotification(Notification notification, PushData data) {
            }

            @Override
            public void configBuilder(NotificationCompat.Builder builder, PushData data) {
                builder.setGroup("melritecGroup");
                builder.setGroupSummary(isNoGroupNotificationActive());
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            // 已有 melritecGroup 的组摘要通知时返回 false
            private boolean isNoGroupNotificationActive() {
                // Without a context the check cannot run and reports true, making the notification
                // a summary.
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Only this app's own active notifications are returned, so summaries from
                    // other apps never count.
                    StatusBarNotification[] sbns = nm.getActiveNotifications();
                    if (sbns != null) {
                        for (StatusBarNotification sbs : sbns) {
                            Notification notification = sbs.getNotification();
                            if (notification != null) {
                                if ("melritecGroup".equals(notification.getGroup()) && isGroupSummary(notification)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            }

            private boolean isGroupSummary(Notification notification) {
                if (notification == null) {
                    return false;
                }
                // A summary needs both a group key and the FLAG_GROUP_SUMMARY bit; a grouped
                // member without the bit does not count.
                return notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
            }
        };
    }


    /**
     * Pass-through messages are only logged; nothing is displayed for them.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        PushLogger.log("onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
                + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Posted before logging so message lists reload whenever a notification arrives.
        EventBus.getDefault().post(new MessageRefreshEvent());
        PushLogger.log("Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        PushLogger.log("onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary
                + ", extraMap:" + extraMap);
    }

    /**
     * Parses the extras JSON, tracks the open, then routes the link. An empty or unparsable map
     * returns early, which also skips the final log. Any exception is printed, and the final log
     * still runs.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        try {
            HashMap<String, String> map = JsonUtils.parseStringMap(extraMap);
            if (CollectionUtils.isEmpty(map)) {
                return;
            }
            String link = map.get("link");
            String pushId = map.get("id");
            String msgType = map.get("t");
            // Label recorded in tracking: inside the app when in foreground, otherwise outside.
            String state = AppLifecycleWatcher.isAppInForeground ? "应用内" : "应用外";
            String trackName = map.get("tn");
            TrackUtils.trackPushOpened(msgType, link, title, pushId, summary, state, trackName);
            // With the in-app notice flag captured as true, the link is passed through
            // PushLogger.resolveLink(link, true); otherwise it is used as received.
            String resultLink = showInAppNotice ? PushLogger.resolveLink(link, true) : link;
            // A warm foreground app opens the link directly. On a cold start or in background,
            // MainActivity is launched with the link in its extras instead.
            if (AppLifecycleWatcher.isAppInForeground && !AppLifecycleWatcher.isColdStart) {
                LinkRouter.openLink(resultLink, true);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                // Starting an activity from a receiver's non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra keys are spelled as they stand; any reader has to use these exact
                // strings.
                intent.putExtra("notifycation_id", map.get("id"));
                intent.putExtra("notifycation", resultLink);
                context.startActivity(intent);
            }

            PushLogger.log("onNotificationOpened, resultLink: " + resultLink);

        } catch (Exception e) {
            e.printStackTrace();
        }


        PushLogger.log("onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * Returns before doing anything when the user has disabled notifications, so no sound,
     * notification or refresh event follows.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        PushLogger.log("onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }

        // The "json" extra holds a nested JSON object; the parse result may be null, which every
        // later use guards against.
        HashMap<String, String> json = JsonUtils.parseStringMap(extraMap.get("json"));
        String msgType = extraMap.get("t");
        String trackName = extraMap.get("tn");
        // The sound is checked before the message_type filter. So AndroidMusic "alter_price" with
        // message_type "order-done" still plays the sound, then returns without a notification.
        if (json != null && json.containsKey("AndroidMusic") && TextUtils.equals(json.get("AndroidMusic"), ALTER_PRICE_TAG)) {
            PushLogger.log("play voice");
            VoicePlayer.INSTANCE.play(R.raw.price_alert, false);
        }
        if (!CollectionUtils.isEmpty(json)) {
            String messageType = json.get("message_type");
            // These three types are dropped: no notification is shown and no refresh event is
            // posted.
            if ("order-done".equals(messageType)
                    || "order-part-done".equals(messageType)
                    || "disable_show_message_when_app_in_foreground".equals(messageType)) {
                PushLogger.log(messageType + "消息已被拦截");
                return;
            }

            if ("stock_price_rise".equals(messageType)
                    || "stock_price_fall".equals(messageType)) {
                Drawable drawable;
                // Stays 0 when no AccountService is available.
                int bgColor = 0;
                if ("stock_price_rise".equals(messageType)) {
                    drawable = context.getDrawable(R.mipmap.common_icon_stock_rise);
                    AccountService accountService = (AccountService) RouterManager.INSTANCE.account().provider().get();
                    if (accountService != null) {
                        // The sign passed picks the colour: 1 for a rise, -1 for a fall.
                        bgColor = accountService.getColorForValue(1);
                    }
                } else {
                    drawable = context.getDrawable(R.mipmap.common_icon_stock_fall);
                    AccountService accountService = (AccountService) RouterManager.INSTANCE.account().provider().get();
                    if (accountService != null) {
                        bgColor = accountService.getColorForValue(-1);
                    }
                }
                // Here the id comes from the nested json, whereas the plain path below takes it
                // from the top-level extras.
                NotificationHelper.showStockNotification(json.get("id"), title, summary, extraMap.get("link"), drawable, "", bgColor, msgType, AppLifecycleWatcher.isAppInForeground, trackName);
                EventBus.getDefault().post(new MessageRefreshEvent());
                return;
            }
        }
        // Any other or missing message_type, or an empty json, falls through to a plain
        // notification using the top-level "id" and "link".
        NotificationHelper.showNotification(extraMap.get("id"), title, summary, extraMap.get("link"), msgType, AppLifecycleWatcher.isAppInForeground, trackName);
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // Removal is only logged; no state is updated.
        PushLogger.log("onNotificationRemoved");
    }

}
