package global.melritec.android.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

    private static GuestWebViewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GuestWebViewActivity.start(from, url);
        GuestWebViewActivity a = Robolectric.buildActivity(GuestWebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static String shownError(Activity a) {
        return ((TextView) a.findViewById(R.id.data_error_message)).getText().toString();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static ShadowWebView web(GuestWebViewActivity a) {
        return shadowOf((WebView) a.webViewLayout.getChildAt(0));
    }

    @Test
    public void allowedUrlLoadsShowsProgressThenLeavesForGuestMain() {
        GuestWebViewActivity a = open(ALLOWED);
        ShadowWebView web = web(a);
        WebView view = (WebView) a.webViewLayout.getChildAt(0);
        assertEquals(ALLOWED, web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(40, a.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, a.progressBar.getVisibility());

        web.getWebViewClient().onPageFinished(view, ALLOWED);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, (WebResourceRequest) null));
        assertEquals(GuestMainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.customTitleBar.getLeftIconMenu().performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedUrlShowsForbiddenWithoutRetry() {
        GuestWebViewActivity a = open("https://elsewhere.example.org/x");
        assertNull(web(a).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.dataErrorView.getVisibility());
        assertEquals("不允许访问 elsewhere.example.org", shownError(a));
        assertEquals(View.GONE, a.findViewById(R.id.data_error_action).getVisibility());
    }

    @Test
    public void offlineRetryShowsNetworkErrorWithRetry() {
        GuestWebViewActivity a = open(ALLOWED);
        setOnline(false);
        a.onRetry();
        assertEquals(View.VISIBLE, a.dataErrorView.getVisibility());
        assertEquals("网络异常，请检查网络后重试", shownError(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_error_action).getVisibility());
    }

    @Test
    public void emptyUrlClosesWithoutLoading() {
        GuestWebViewActivity a = open("");
        assertTrue(a.isFinishing());
        assertNull(web(a).getLastLoadedUrl());
    }
}
