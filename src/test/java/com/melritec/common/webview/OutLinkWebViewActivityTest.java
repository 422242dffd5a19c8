package com.melritec.common.webview;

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
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import global.melritec.android.compliance.GuestWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
public class OutLinkWebViewActivityTest {
    private static final String URL = "https://www.melritec.com/a";

    static <T extends Activity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void validUrlLoadsWithProgressNoNavigationAfterFirstPageBackGoesBack() {
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, URL);
        ShadowWebView web = shadowOf(a.mBinding.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(20, a.mBinding.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(a.mBinding.webView, 50);
        assertEquals(60, a.mBinding.progressBar.getProgress());

        WebViewClient client = web.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(a.mBinding.webView, request("https://www.melritec.com/b")));
        assertTrue(client.shouldOverrideUrlLoading(a.mBinding.webView, request("intent://x")));
        client.onPageFinished(a.mBinding.webView, URL);
        assertTrue(client.shouldOverrideUrlLoading(a.mBinding.webView, request("https://www.melritec.com/b")));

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
        GuestWebViewActivityTest.setOnline(false);
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, URL);
        assertNull(shadowOf(a.mBinding.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.mBinding.errorView.getVisibility());
        assertEquals("页面加载失败，请稍后重试", GuestWebViewActivityTest.shownError(a));

        GuestWebViewActivityTest.setOnline(true);
        a.findViewById(com.melritec.common.R.id.data_error_action).performClick();
        assertEquals(View.GONE, a.mBinding.errorView.getVisibility());
        assertEquals(URL, shadowOf(a.mBinding.webView).getLastLoadedUrl());
    }

    @Test
    public void invalidUrlShowsWhyWithoutLoading() {
        OutLinkWebViewActivity a = open(OutLinkWebViewActivity.class, "ftp://files.melritec.com/a");
        assertNull(shadowOf(a.mBinding.webView).getLastLoadedUrl());
        assertEquals("不支持打开此类链接", GuestWebViewActivityTest.shownError(a));
    }
}
