/*
 * Robolectric tests of sharing text into the app. share() builds the text/plain ACTION_SEND
 * another app would send, resolves it through the manifest and starts ExternalShareInActivity with
 * it. The activity takes the first link from the text and checks that the user is signed in, has
 * agreed to the community policy and is not restricted. Only then does it start MainActivity and
 * have the link opened in OutLinkWebViewActivity. Tests move screens through pause, stop, restart
 * and resume by hand to model leaving for a login or agreement page and coming back.
 */
package global.melritec.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.LinkUtils;
import com.melritec.common.webview.OutLinkWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import global.melritec.android.R;
import global.melritec.android.vendor.AccountManager;
import global.melritec.android.vendor.ui.VendorLoginActivity;
import global.melritec.app.android.MainActivity;
import global.melritec.libpierui.widget.InputItemView;
import standin.StandInServer;
import testutil.Async;

@RunWith(RobolectricTestRunner.class)
public class ShareInTest {
    private static final String LINK = "https://community.example.com/posts/42";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller a test creates, share and login screens alike, so tearDown can close
     * whatever is left open.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.startLocal();
        // Every test starts signed out; tests that need a session sign in through the login
        // screen.
        AccountManager.getInstance().logout(false);
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::close);
    }

    @Test
    public void signedInShareHandsParsedLinkOnAndFinishes() {
        signIn(new Intent(app, VendorLoginActivity.class));
        // The link sits between words in the text, and only the link is passed on.
        ActivityController<ExternalShareInActivity> share = share("看看 " + LINK + " 来自浏览器");
        assertMainStartedAndLinkOpened(LINK);
        // The share screen does not finish at once, so the looper is advanced by half a second
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(share.get().isFinishing());
    }

    @Test
    public void textWithoutReadableLinkIsUnsupported() {
        signIn(new Intent(app, VendorLoginActivity.class));
        // One text has no link at all. The other has a link with a percent escape that cannot be
        // decoded. Both count as unsupported.
        String[] texts = {"no link here", "odd https://exa%zzmple.com/p"};
        for (int i = 0; i < texts.length; i++) {
            ActivityController<ExternalShareInActivity> share = share(texts[i]);
            Async.waitUntil(share.get()::isFinishing);
            // The toast count grows by one per text, so each attempt shows exactly one
            // unsupported-sharing toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.common_unsupported_sharing_type), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signedOutShareWaitsForSignIn() {
        ActivityController<ExternalShareInActivity> abandoned = share(LINK);
        assertEquals(VendorLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Returning with just a pause and resume, without signing in, finishes the share screen.
        abandoned.pause().resume();
        assertTrue(abandoned.get().isFinishing());
        abandoned.close();

        ActivityController<ExternalShareInActivity> share = share(LINK);
        Intent login = nextStarted();
        // Stopping and later restarting models the login screen covering the share screen. The
        // looper is then advanced so the share can continue after the sign-in.
        share.pause().stop();
        signIn(login);
        share.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertMainStartedAndLinkOpened(LINK);
    }

    @Test
    public void unsignedCommunityAgreementOpensItAndSharingGoesOnOnceSigned() {
        signIn(new Intent(app, VendorLoginActivity.class));
        AccountService account = (AccountService) RouterManager.INSTANCE.account().provider().get();
        // With the agreement not accepted, sharing first opens the community agreement page.
        account.setAgreePolicy(false);
        ActivityController<ExternalShareInActivity> backedOut = share(LINK);
        assertTrue(nextStarted().getStringExtra("url").endsWith("/community/agreement"));
        // Coming back without agreeing finishes the share screen.
        backedOut.pause().resume();
        assertTrue(backedOut.get().isFinishing());

        ActivityController<ExternalShareInActivity> share = share(LINK);
        // The agreement page's start is drained here so that the later check sees only the starts
        // that follow.
        nextStarted();
        account.setAgreePolicy(true);
        share.pause().resume();
        assertMainStartedAndLinkOpened(LINK);
    }

    @Test
    public void restrictedAccountSharesOnceTheRestrictionIsCleared() {
        signIn(new Intent(app, VendorLoginActivity.class));
        AccountService account = (AccountService) RouterManager.INSTANCE.account().provider().get();
        account.setAccountLocked(true);
        ActivityController<ExternalShareInActivity> cleared = share(LINK);
        // A locked account is sent to login. After unlocking, simply returning lets the share
        // continue without signing in again.
        assertEquals(VendorLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        account.setAccountLocked(false);
        cleared.pause().resume();
        assertMainStartedAndLinkOpened(LINK);
        cleared.close();

        // signing in with another account reruns the flow once: the return to this screen adds no second run
        account.setAccountLocked(true);
        ActivityController<ExternalShareInActivity> share = share(LINK);
        Intent login = nextStarted();
        share.pause().stop();
        signIn(login);
        share.restart().resume();
        // Nothing is started at the moment of resume; the starts come only from work the looper
        // runs afterwards.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertMainStartedAndLinkOpened(LINK);
    }

    @Test
    public void extractUrlTakesFirstLinkOfText() {
        // The link ends at the full-width comma here and at the trailing period in the next case.
        // Text without an http or https scheme gives null.
        assertEquals("https://a.example.com/p?id=1&x=2", LinkUtils.extractUrl("分享https://a.example.com/p?id=1&x=2，来自App"));
        assertEquals("http://b.example.com/x", LinkUtils.extractUrl("see http://b.example.com/x. and https://c.example.com"));
        assertNull(LinkUtils.extractUrl("www.example.com without scheme"));
    }

    /** The text/plain ACTION_SEND another app sends, resolved through the manifest's filter. */
    private ActivityController<ExternalShareInActivity> share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // If no activity accepts the intent, target is null and the next line throws.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Setting the class gives the intent the explicit component that a real launch would
        // carry.
        intent.setClassName(app, target.activityInfo.name);
        return track(Robolectric.buildActivity(ExternalShareInActivity.class, intent)).setup();
    }

    private <T extends ActivityController<?>> T track(T screen) {
        screens.add(screen);
        return screen;
    }

    /** Types the stand-in user's account and password into the login screen and submits. */
    private void signIn(Intent login) {
        // Signing in uses the login intent the app itself started, so any extras it carries reach
        // the login screen.
        VendorLoginActivity page = track(Robolectric.buildActivity(VendorLoginActivity.class, login)).setup().get();
        ((InputItemView) page.findViewById(R.id.et_account_id)).getEditText().setText("10001");
        ((InputItemView) page.findViewById(R.id.et_pwd)).getEditText().setText("Passw0rd!");
        page.findViewById(R.id.tv_submit).performClick();
        // The login screen finishes after a successful login, so this waits until the session
        // exists.
        Async.waitUntil(page::isFinishing);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** MainActivity starts and the comment service opens the link once the server has parsed it. */
    private void assertMainStartedAndLinkOpened(String link) {
        Map<String, Intent> started = new HashMap<>();
        // The two starts arrive at different times, so every poll drains all started intents until
        // two classes have been seen. A repeated class keeps only its latest intent.
        Async.waitUntil(() -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                started.put(i.getComponent().getClassName(), i);
            }
            return started.size() >= 2;
        });
        assertTrue(started.containsKey(MainActivity.class.getName()));
        assertEquals(link, started.get(OutLinkWebViewActivity.class.getName()).getStringExtra("url"));
    }
}
