/*
 * Robolectric tests of push handling. Each message is sent as the push SDK's RECEIVE or
 * NOTIFICATION_OPENED broadcast to the app's own package. After the main looper is drained, a test
 * inspects either the posted notifications or the next started activity. A message arrives as
 * extraMap JSON whose nested json field carries message_type and id. message_type decides whether
 * a notification is posted and which icon and colour it gets. Expected colours come from the
 * account service's getColorForValue, so they follow whatever rise colour setting the service
 * holds.
 */
package global.melritec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.webview.OutLinkWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import global.melritec.app.android.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The receiver under test is reached only through these action strings.
     */
    private static final String RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    private static final String OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String LINK = "https://m.example.com/news/5";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Used only to work out the colour a rise or fall notification should carry.
     */
    private final AccountService account = (AccountService) RouterManager.INSTANCE.account().provider().get();

    @Test
    public void inAppPriceRiseShowsRiseNotification() {
        receiveInApp("stock_price_rise", "1");
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(account.getColorForValue(1), n.color);
        assertNotNull(n.getLargeIcon());
        assertEquals("melritecGroup", n.getGroup());
        // The title Alert comes from the title extra that send() adds to every broadcast, not from
        // the tn field inside extraMap.
        assertEquals("Alert", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void typeChoosesIconAndColourOrNothing() {
        // None of these three types posts anything, so the count is still zero before the fall
        // message is sent.
        for (String blocked : new String[]{"order-done", "order-part-done", "disable_show_message_when_app_in_foreground"}) {
            receiveInApp(blocked, blocked);
        }
        assertEquals(0, notifications.size());
        receiveInApp("stock_price_fall", "2");
        Notification fall = notifications.getAllNotifications().get(0);
        // A fall takes the colour of a negative value, just as a rise takes the colour of 1.
        assertEquals(account.getColorForValue(-1), fall.color);
        assertNotNull(fall.getLargeIcon());
        receiveInApp("news", "3");
        assertEquals(2, notifications.size());
        // Once notifications are disabled for the app, a further news message posts nothing and
        // the count stays at 2.
        notifications.setNotificationsEnabled(false);
        receiveInApp("news", "4");
        assertEquals(2, notifications.size());
    }

    @Test
    public void openedNotificationOpensItsLink() {
        receiveInApp("news", "6");
        // The tap is simulated by broadcasting the intent saved in the notification's
        // PendingIntent. That broadcast leads to MainActivity with the link under notifycation and
        // the message id under notifycation_id.
        send(shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("notifycation"));
        assertEquals("6", main.getStringExtra("notifycation_id"));

        // With an activity set up first, a direct OPENED broadcast starts OutLinkWebViewActivity
        // with the link as url, not MainActivity.
        Robolectric.buildActivity(Activity.class).setup();
        send(new Intent(OPENED).putExtra("extraMap", extraMap("news", "7")));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(OutLinkWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(LINK, web.getStringExtra("url"));
    }

    @Test
    public void notificationPushIsShownGroupedAndATapOpensItsLink() {
        for (String id : new String[]{"8", "9"}) {
            send(new Intent(RECEIVE).putExtra("type", "notification").putExtra("extraMap", extraMap("news", id)));
        }
        // Two messages give two notifications. The first in the list carries the group-summary
        // flag and the title, and the second is a grouped entry without that flag.
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("Alert", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("melritecGroup", shown.get(1).getGroup());
        assertEquals(Notification.FLAG_GROUP_SUMMARY, shown.get(0).flags & Notification.FLAG_GROUP_SUMMARY);
        assertEquals(0, shown.get(1).flags & Notification.FLAG_GROUP_SUMMARY);

        // Tapping the second entry opens message 9, the later of the two ids.
        send(shadowOf(shown.get(1).contentIntent).getSavedIntent());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(LINK, main.getStringExtra("notifycation"));
        assertEquals("9", main.getStringExtra("notifycation_id"));
    }

    /**
     * inapp and notification messages use the same RECEIVE action and differ only in the type
     * extra.
     */
    private void receiveInApp(String messageType, String id) {
        send(new Intent(RECEIVE).putExtra("type", "inapp").putExtra("extraMap", extraMap(messageType, id)));
    }

    /** As the push SDK delivers it: the message fields, with the server's own JSON under "json". */
    private static String extraMap(String messageType, String id) {
        // The inner json is serialised separately and nested as a string, so the receiver has to
        // parse it a second time. Map.of throws on a null id or link.
        return JSON.toJSONString(Map.of("id", id, "link", LINK, "t", "price", "tn", "alert",
                "json", JSON.toJSONString(Map.of("message_type", messageType, "id", id))));
    }

    private void send(Intent intent) {
        // setPackage keeps the broadcast inside this app, and every message gets the same title
        // and summary extras.
        app.sendBroadcast(intent.setPackage(app.getPackageName()).putExtra("title", "Alert").putExtra("summary", "Moved 5%"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver and any work
        // it posts before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
