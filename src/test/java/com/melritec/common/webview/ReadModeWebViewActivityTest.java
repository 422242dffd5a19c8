package com.melritec.common.webview;

import static com.melritec.common.webview.OutLinkWebViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import global.melritec.android.urlConfig.view.ChangeHostActivity;
import standin.StandInServer;
import testutil.Async;

@RunWith(RobolectricTestRunner.class)
public class ReadModeWebViewActivityTest {
    private static final String NEWS = "https://news.melritec.com/news/1001";
    private static final String PROXY = "/link?url=" + URLEncoder.encode(NEWS, StandardCharsets.UTF_8);

    @Test
    public void appLinkOpensItsRouteAndFinishes() {
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, "melritec://app/change_host");
        assertEquals(ChangeHostActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void proxyPageThenReadModeWithTextSizeAndThemeThenProxyAgain() {
        StandInServer.startLocal();
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, NEWS);
        ShadowWebView web = shadowOf(a.mBinding.webView);
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + PROXY, web.getLastLoadedUrl());
        assertTrue(a.mBinding.webView.getSettings().getUserAgentString().endsWith("lbTextSize/16"));
        web.getWebChromeClient().onProgressChanged(a.mBinding.webView, 100);
        assertEquals("javascript:changeTheme(\"light-theme\")", web.getLastEvaluatedJavascript());

        a.mBinding.ivReadMode.performClick();
        Async.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + PROXY, page.baseUrl);
        assertTrue(page.data.contains("<h1>Markets close higher</h1>"));
        assertTrue(page.data.contains("class=\"light-theme\" style=\"font-size:16px\""));

        a.mBinding.webView.loadUrl("about:blank");
        a.mBinding.ivReadMode.performClick();
        assertEquals(WebViewUtils.INSTANCE.getBaseUrl() + PROXY, web.getLastLoadedUrl());
    }

    @Test
    public void readModeErrorShowsRetryThatReloadsReadMode() {
        StandInServer.startLocal();
        ReadModeWebViewActivity a = open(ReadModeWebViewActivity.class, "https://news.melritec.com/news/404");
        a.mBinding.ivReadMode.performClick();
        Async.waitUntil(() -> a.mBinding.errorView.getVisibility() == View.VISIBLE);

        a.findViewById(com.melritec.common.R.id.data_error_action).performClick();
        assertEquals(View.GONE, a.mBinding.errorView.getVisibility());
        Async.waitUntil(() -> a.mBinding.errorView.getVisibility() == View.VISIBLE);
    }
}
