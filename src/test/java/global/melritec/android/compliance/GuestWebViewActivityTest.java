/*
 * Robolectric tests of GuestWebViewActivity. open() launches it the way a caller would, through
 * GuestWebViewActivity.start from another activity, then builds the activity from the started
 * intent and drains the main looper. The tests drive the shadow WebView's chrome and view clients
 * by hand. They cover the load, the progress bar, the hand-off to GuestMainActivity, the title
 * bar's close, and the error shown for a refused host or a lost network. Network state comes from
 * setOnline, which replaces the active network info.
 */
package global.melritec.android.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import global.melritec.android.R;

@RunWith(RobolectricTestRunner.class)
public class GuestWebViewActivityTest {
    private static final String ALLOWED = "https://www.melritec.com/guest";

    /**
     * Sets a Wi-Fi network that is either connected or disconnected as the active one. Later
     * connectivity checks in the same test see that state.
     */
    public static void setOnline(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? State.CONNECTED : State.DISCONNECTED));
    }

    /** The error text shown and whether its retry shows. */
    public static String shownError(Activity a) {
        // Joins the error text with a [retry] marker when the action view is visible, so one
        // string assertion covers both.
        return ((TextView) a.findViewById(R.id.data_error_message)).getText()
                + (a.findViewById(R.id.data_error_action).getVisibility() == View.VISIBLE ? " [retry]" : "");
    }

    private static GuestWebViewActivity open(String url) {
        // start needs a running activity to launch from. The intent it starts is then used to
        // build the activity under test, carrying whatever extras start put on it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GuestWebViewActivity.start(from, url);
        GuestWebViewActivity a = Robolectric.buildActivity(GuestWebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Work posted during setup runs before the test looks at the WebView or the error views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static WebView web(GuestWebViewActivity a) {
        // Finds the WebView as the first child of webViewLayout.
        return (WebView) a.webViewLayout.getChildAt(0);
    }

    @Test
    public void allowedUrlLoadsShowsProgressThenLeavesForGuestMain() {
        GuestWebViewActivity a = open(ALLOWED);
        ShadowWebView web = shadowOf(web(a));
        assertEquals(ALLOWED, web.getLastLoadedUrl());
        // Any progress below 100 keeps the bar visible, and 100 hides it.
        web.getWebChromeClient().onProgressChanged(web(a), 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(web(a), 100);
        assertEquals(View.GONE, a.progressBar.getVisibility());

        web.getWebViewClient().onPageFinished(web(a), ALLOWED);
        // After the page has finished, navigation is taken over and turned into a start of
        // GuestMainActivity; even a null request triggers it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web(a), (WebResourceRequest) null));
        assertEquals(GuestMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.customTitleBar.getLeftIconMenu().performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedUrlShowsForbiddenWithoutRetryEmptyUrlCloses() {
        GuestWebViewActivity a = open("https://elsewhere.example.org/x");
        // A host other than the allowed one is never loaded. The error names that host and offers
        // no retry.
        assertNull(shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("不允许访问 elsewhere.example.org", shownError(a));
        a = open("");
        // An empty URL finishes the activity without loading anything.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void offlineRetryShowsNetworkErrorWithRetry() {
        GuestWebViewActivity a = open(ALLOWED);
        // The network goes off only after the first load has succeeded, so only the retry sees no
        // connection. Its error keeps the retry action.
        setOnline(false);
        a.onRetry();
        assertEquals("网络异常，请检查网络后重试 [retry]", shownError(a));
    }
}
