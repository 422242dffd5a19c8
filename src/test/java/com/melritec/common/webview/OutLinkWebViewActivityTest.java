/*
 * Drives OutLinkWebViewActivity under Robolectric. Each test opens the screen with a "url" extra,
 * then acts as the web view itself by calling the shadow's chrome and view clients directly, and
 * reads back what the activity loaded, showed or finished. open and mainFrame are package-level so
 * ReadModeWebViewActivityTest reuses them. setOnline and shownError come from another test: one
 * switches what the activity sees as connectivity, the other reads its error view's text.
 */
package com.melritec.common.webview;

import static global.melritec.android.compliance.GuestWebViewActivityTest.setOnline;
import static global.melritec.android.compliance.GuestWebViewActivityTest.shownError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OutLinkWebViewActivityTest {
    private static final String URL = "https://www.melritec.com/a";

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs anything posted during startup before the test reads state.
     */
    static <T extends Activity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A page's own (main-frame) request for the url, as the web view hands it to its client. */
    static WebResourceRequest mainFrame(String url) {
        // Every request is a main-frame GET with no redirect, gesture or headers. The client
        // therefore judges it as a top-level navigation the user did not tap.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * True means shouldOverrideUrlLoading kept the web view from loading the url in place.
     */
    private static boolean blocks(WebViewClient client, WebView view, String url) {
        return client.shouldOverrideUrlLoading(view, mainFrame(url));
    }

    @Test
    public void validUrlLoadsWithProgressNoNavigationAfterFirstPageBackGoesBack() {
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, URL);
        WebView view = a.mBinding.webView;
        ShadowWebView web = shadowOf(view);
        assertEquals(URL, web.getLastLoadedUrl());
        // Progress 50 is expected to show as 60 on the bar, so the activity maps page progress
        // onto the bar instead of copying it; this is the only point the test fixes.
        web.getWebChromeClient().onProgressChanged(view, 50);
        assertEquals(60, a.mBinding.progressBar.getProgress());

        WebViewClient client = web.getWebViewClient();
        assertFalse(blocks(client, view, "https://www.melritec.com/b"));
        assertTrue(blocks(client, view, "intent://x"));
        // After onPageFinished the same link is overridden, so once the first page is done the
        // screen no longer follows navigations in place.
        client.onPageFinished(view, URL);
        assertTrue(blocks(client, view, "https://www.melritec.com/b"));

        // Back moves through the web view's history while it can go back, and finishes the
        // activity only once it cannot; setCanGoBack fakes both states on the shadow.
        web.setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineShowsNetworkErrorAndRetryLoadsOnceOnline() {
        setOnline(false);
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, URL);
        // While offline nothing is loaded at all, and the error view shows the load-failure
        // message with its retry action.
        assertNull(shadowOf(a.mBinding.webView).getLastLoadedUrl());
        assertEquals("页面加载失败，请稍后重试 [retry]", shownError(a));

        setOnline(true);
        // Retry is the error view's action button. Once online again it hides the error view and
        // loads the same url.
        a.findViewById(com.melritec.common.R.id.data_error_action).performClick();
        assertEquals(View.GONE, a.mBinding.errorView.getVisibility());
        assertEquals(URL, shadowOf(a.mBinding.webView).getLastLoadedUrl());
    }

    @Test
    public void invalidUrlShowsWhyWithoutLoading() {
        // A url with an ftp scheme is rejected before any load, and the error view shows its own
        // reason, different from the offline message.
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, "ftp://files.melritec.com/a");
        assertNull(shadowOf(a.mBinding.webView).getLastLoadedUrl());
        assertEquals("不支持打开此类链接", shownError(a));
    }
}
