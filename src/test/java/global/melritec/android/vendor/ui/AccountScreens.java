/*
 * Base class for the account-screen tests, run against a StandInServer started once per class.
 * Before each test it moves the Robolectric clock forward by a growing number of days, reloads the
 * account store and clears the trade listener. Subclasses open activities through start, which
 * keeps every controller so closeScreens can destroy any still alive. The helpers type into fields
 * and read them back. They also wait with Async.waitUntil for started intents, toasts and dialogs,
 * so that server callbacks have time to arrive. Answer turns a callback-style request into a call
 * that blocks until it is answered.
 */
package global.melritec.android.vendor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import callback.RequestCallback;
import global.melritec.android.R;
import global.melritec.android.vendor.AccountManager;
import global.melritec.libpierui.widget.InputItemView;
import standin.StandInServer;
import testutil.Async;

/** Account screens on the stand-in server, started by their intents and driven like a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountScreens {
    /**
     * Shared by every test of a subclass. It is package-private so subclasses can ask what was
     * last sent to a contact.
     */
    static StandInServer server;
    /**
     * Incremented before each use, so every jump is longer than the last: 1 day for the first
     * test, 2 more for the second, and so on.
     */
    private static int days;
    /**
     * Controllers of the activities opened through start, in the order they were started.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startLocal();
    }

    @Before
    public void freshApp() {
        // the throttles are static: a day later each test's first tap goes through
        ShadowSystemClock.advanceBy(Duration.ofDays(++days));
        // The tests reload the store to mimic an app restart. Doing it here means each test begins
        // from the persisted account state rather than from what the previous test left in memory.
        AccountManager.getInstance().loadAccountStore();
        // Drops any listener a previous test installed, so it does not hear this test's logins.
        AccountManager.getInstance().setTradeListener(null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : open) {
            // Activities already destroyed through close are skipped, so their lifecycle is not
            // driven a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) {
        try {
            ActivityController<T> c = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            open.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded means the intent names no activity in the app, so the
            // test fails.
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(app(), screen));
    }

    void close(Activity a) {
        // Matches by identity, so only the controller holding this exact instance is destroyed. It
        // stays in the list, and closeScreens later skips it because it is already destroyed.
        for (ActivityController<?> c : open) {
            if (c.get() == a) c.pause().stop().destroy();
        }
    }

    /**
     * Returns right after the tap, without waiting for the server. Callers follow it with
     * nextStarted, toast or a wait on isFinishing.
     */
    VendorLoginActivity login(String user, String pwd) {
        VendorLoginActivity a = start(VendorLoginActivity.class);
        type(a, R.id.et_account_id, user);
        type(a, R.id.et_pwd, pwd);
        a.findViewById(R.id.tv_submit).performClick();
        return a;
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        (v instanceof InputItemView ? ((InputItemView) v).getEditText() : (EditText) v).setText(text);
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return String.valueOf(v instanceof InputItemView ? ((InputItemView) v).getText() : ((TextView) v).getText());
    }

    static Intent nextStarted() {
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes that intent from the queue, so each call consumes one start.
        Intent[] next = {null};
        Async.waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void toast(String text) {
        // Waits until the latest toast has exactly this text. An earlier toast with the same text
        // would also end the wait.
        Async.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void toast(int res) {
        toast(app().getString(res));
    }

    /** Presses a button of the dialog that shows now (the sensor prompt, the "turn on?" question). */
    static void press(int button) {
        // Requires the dialog to be showing, not merely created, so a dismissed earlier dialog is
        // never pressed. The idle afterwards runs the button's posted work.
        Async.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void later(int seconds) {
        // Advances the clock without running looper tasks. Tests call it between actions that a
        // time window would otherwise ignore.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /** The server's answer to one request. */
    static class Answer<T> implements RequestCallback<T> {
        T data;
        /**
         * Integer.MIN_VALUE marks that no answer has arrived yet. Success sets the code to 0 and
         * failure sets the server's code, so either answer ends run's wait.
         */
        int code = Integer.MIN_VALUE;
        String message;

        @Override
        public void onReqSuccess(T data) {
            this.data = data;
            code = 0;
        }

        @Override
        public void onReqFailed(int code, String message) {
            this.message = message;
            this.code = code;
        }

        /** Makes the request with this answer as its callback and waits for it. */
        Answer<T> run(Consumer<Answer<T>> request) {
            // The request must end in one of the two callbacks; if it never does, the wait does
            // not end.
            request.accept(this);
            Async.waitUntil(() -> code != Integer.MIN_VALUE);
            return this;
        }
    }
}
