/*
 * Exercises ReadModeWebViewActivity over real HTTP. A MockWebServer on loopback serves one article
 * page, and StandInServer.startLocal is called before tests that load through the app's base url.
 * Tests open the screen with a url, drive its web view clients and the read-mode button, and use
 * Async.waitUntil where work runs off the main thread. Read mode rebuilds the page as a title
 * heading plus plain paragraphs and loads that HTML with the proxied url as its base. A later
 * click goes back to the proxied page.
 */
package com.melritec.common.webview;

import static com.melritec.common.webview.OutLinkWebViewActivityTest.mainFrame;
import static com.melritec.common.webview.OutLinkWebViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import global.melritec.android.urlConfig.view.ChangeHostActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.StandInServer;
import testutil.Async;

@RunWith(RobolectricTestRunner.class)
public class ReadModeWebViewActivityTest {
    /**
     * The page mixes a title, an h1, a lead paragraph with a class and inline bold, and a blank
     * paragraph. This lets the read-mode output be checked for taking the title as heading,
     * dropping inline markup and skipping empty paragraphs.
     */
    private static final String PAGE = "<html><head><title>Markets close higher</title></head><body><h1>Home</h1>"
            + "<p class=\"lead\">Stocks ended the day <b>higher</b>.</p><p> </p><p>Analysts expect more gains.</p></body></html>";
    private static MockWebServer pages;

    /** The linked pages, served on this machine: one article, any other path 404. */
    @BeforeClass
    public static void servePages() throws IOException {
        pages = new MockWebServer();
        pages.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the article path returns the page. Every other path gets 404, which the
                // error test relies on.
                return "/news/1001".equals(request.getPath()) ? new MockResponse().setBody(PAGE) : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port, so urls are always built through pages.url.
        pages.start(InetAddress.getLoopbackAddress(), 0);
    }

    @AfterClass
    public static void stopPages() throws IOException {
        pages.shutdown();
    }

    @Test
    public void appLinkOpensItsRouteAndFinishes() {
        // A url in the app's own scheme is routed to an activity, here ChangeHostActivity, instead
        // of being loaded. The screen is expected to be finishing only after the main looper has
        // idled for a second.
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, "melritec://app/change_host");
        assertEquals(ChangeHostActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void proxyPageThenReadModeWithTextSizeAndThemeThenProxyAgain() {
        StandInServer.startLocal();
        String news = pages.url("/news/1001").toString();
        // External pages are not loaded directly. The web view gets the base url plus /link, with
        // the article url form-encoded in the url parameter.
        String proxy = "/link?url=" + URLEncoder.encode(news, StandardCharsets.UTF_8);
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, news);
        ShadowWebView web = shadowOf(a.mBinding.webView);
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + proxy, web.getLastLoadedUrl());
        // The user agent carries the text size as a trailing lbTextSize token, 16 by default here.
        assertTrue(a.mBinding.webView.getSettings().getUserAgentString().endsWith("lbTextSize/16"));
        // At 100% progress the activity evaluates changeTheme with the current theme class, light
        // by default.
        web.getWebChromeClient().onProgressChanged(a.mBinding.webView, 100);
        assertEquals("javascript:changeTheme(\"light-theme\")", web.getLastEvaluatedJavascript());

        // The first read-mode click fetches and rebuilds the page off the main thread, so the test
        // polls until loadDataWithBaseURL has been called.
        a.mBinding.ivReadMode.performClick();
        Async.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        // The rebuilt HTML is loaded with the proxied url as base, so relative references in it
        // resolve against the article's address.
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + proxy, page.baseUrl);
        assertTrue(page.data.contains("<h1>Markets close higher</h1>"));
        // The lead's class and bold tags are stripped and the blank paragraph is gone, leaving two
        // plain paragraphs before the body ends.
        assertTrue(page.data.contains("<p>Stocks ended the day higher.</p><p>Analysts expect more gains.</p></body>"));
        // The theme class and 16px size used by the user agent and the theme call also appear in
        // the rebuilt page.
        assertTrue(page.data.contains("class=\"light-theme\" style=\"font-size:16px\""));

        // Once the web view has moved to another url, the next click reloads the proxied article
        // url, not whatever the view is showing.
        a.mBinding.webView.loadUrl("about:blank");
        a.mBinding.ivReadMode.performClick();
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + proxy, web.getLastLoadedUrl());
    }

    @Test
    public void pageAndReadModeErrorsShowRetryThatReloadsReadMode() {
        StandInServer.startLocal();
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, pages.url("/news/404").toString());
        ShadowWebView web = shadowOf(a.mBinding.webView);
        // Robolectric's web view does not fetch pages, so the page server's 404 is handed to the
        // client by hand as a main-frame HTTP error.
        web.getWebViewClient().onReceivedHttpError(a.mBinding.webView, mainFrame(web.getLastLoadedUrl()),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", Map.of(), null));
        assertEquals(View.VISIBLE, a.mBinding.errorView.getVisibility());

        // Read mode from the error state first hides the error view, then shows it again once its
        // own fetch of the missing page fails.
        a.mBinding.ivReadMode.performClick();
        assertEquals(View.GONE, a.mBinding.errorView.getVisibility());
        Async.waitUntil(() -> a.mBinding.errorView.getVisibility() == View.VISIBLE);

        // Retry after a read-mode failure repeats read mode. The progress bar shows while it
        // fetches and hides again when the error returns.
        a.findViewById(com.melritec.common.R.id.data_error_action).performClick();
        assertEquals(View.GONE, a.mBinding.errorView.getVisibility());
        assertEquals(View.VISIBLE, a.mBinding.progressBar.getVisibility());
        Async.waitUntil(() -> a.mBinding.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.mBinding.progressBar.getVisibility());
    }
}
