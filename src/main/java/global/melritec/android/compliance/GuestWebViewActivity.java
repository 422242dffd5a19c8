/*
 * Shows one URL, taken from the launching intent, in a WebView built in code, framed by a title
 * bar, a progress bar and an error view. initParams reads the URL. initViews builds and configures
 * the WebView, wires its clients and then calls loadPage. loadPage loads only URLs that
 * UrlWhitelist allows and otherwise shows a 403 error. Retry from the error view and the WebView's
 * own reload both go back through loadPage, so the whitelist check runs each time. Once the first
 * page has finished, the WebView client sends further navigation to GuestMainActivity.
 */
package global.melritec.android.compliance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.melritec.common.base.FBaseActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.common.utils.LogUtils;
import com.melritec.common.utils.WebErrorHelper;
import com.melritec.common.webview.BaseWebChromeClient;
import com.melritec.common.webview.BaseWebViewClient;
import com.melritec.common.webview.WebErrorReporter;
import com.melritec.core.uitls.NetworkUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import global.melritec.android.R;

import java.net.HttpURLConnection;

import skin.support.content.res.SkinCompatResources;

import whitelist.UrlWhitelist;
import appcontext.AppContextHolder;

public class GuestWebViewActivity extends FBaseActivity<BasePresenter<?>> {
    /**
     * Intent extra key shared by start, which writes the URL, and initParams, which reads it.
     */
    private static final String EXTRA_URL = "url";
    /**
     * Set once in initParams and read by loadPage and by showError for its messages and the error
     * report.
     */
    public String url;

    @BindView(R.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R.id.progress_wv)
    ProgressBar progressBar;
    @BindView(R.id.web_view_layout)
    FrameLayout webViewLayout;
    @BindView(R.id.data_error_view)
    DataErrorView dataErrorView;

    /**
     * Created in initViews, not inflated, so it is null until then; onDestroy checks for that.
     */
    private WebView webView;

    private BaseWebViewClient webViewClient = new BaseWebViewClient() {

        // Becomes true on the first onPageFinished and is not reset by this class, so navigation
        // before then, such as a redirect during the initial load, still goes to the base client.
        private boolean pageFinished = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // After the first page has loaded, any further navigation goes to the guest main screen
            if (pageFinished) {
                GuestMainActivity.Companion.start(GuestWebViewActivity.this);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    private WebChromeClient chromeClient = new BaseWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progressBar == null) {
                return;
            }
            // At 100 the bar is hidden; any lower value, e.g. 40, shows the bar and sets it to 40.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    };

    private void showForbiddenError() {
        showError(HttpURLConnection.HTTP_FORBIDDEN);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_guest_web;
    }

    @Override protected void initParams() {
        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled") @Override protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Overriding reload sends reloads through loadPage, so the whitelist check runs again
        // instead of the WebView reloading its current page directly.
        webView = new WebView(this) {
            @Override
            public void reload() {
                loadPage();
            }
        };
        configureWebView(webView);
        ViewGroup.LayoutParams lpWebView =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLayout.addView(webView, lpWebView);
        webView.setBackgroundColor(
                SkinCompatResources.getColor(this, R.color.front_bg_color_1));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        dataErrorView.setOnErrorClickListener(this::onRetry);

        // The first load starts only after both clients are set, so its progress and navigation
        // already reach them.
        loadPage();
        setupCloseButton();
    }

    private void loadPage() {
        // A rejected URL is never loaded; the forbidden error is posted to the WebView's message
        // queue instead of being shown inside this call.
        if (!UrlWhitelist.INSTANCE.isAllowed(url)) {
            webView.post(() -> showForbiddenError());
            return;
        }

        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    private void configureWebView(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        // The cache mode is chosen once, at setup: with a network it caches normally; offline it
        // uses cached content, even expired, before trying the network.
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        ws.setDefaultTextEncodingName("utf-8");
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setTextZoom(100);

        webView.setVerticalScrollBarEnabled(false);

        // This switch applies to every WebView in the process and is on only when
        // LogUtils.isDebug() returns true.
        WebView.setWebContentsDebuggingEnabled(LogUtils.isDebug());
    }

    private void setupCloseButton() {
        TextView tv = customTitleBar.getLeftIconMenu();
        tv.setVisibility(View.VISIBLE);
        tv.setText(" ");
        tv.setCompoundDrawablePadding(10);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinCompatResources.getDrawable(this, R.drawable.app_window_close), null);
        tv.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * Close finishes the activity directly, while the title bar's left button goes through
     * onBackPressed.
     */
    @SensorsDataInstrumented private void onCloseClicked(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * An empty URL passed here makes the activity finish at once in initParams.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, GuestWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Hides the error view first; with no network it shows error code 0 again without loading,
     * otherwise it reloads through loadPage.
     */
    public void onRetry() {
        dataErrorView.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showError(0);
            return;
        }
        loadPage();
    }

    /**
     * For 403 the forbidden message replaces the looked-up one. The last argument to
     * showErrorState is true only for codes other than 403 and 404, such as the 0 from onRetry. In
     * every case the title bar is made visible and the error is reported.
     */
    public void showError(int errorCode) {
        WebErrorHelper errHelper = WebErrorHelper.INSTANCE;
        String error = errHelper.getErrorMessage(url, errorCode);
        if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            dataErrorView.showErrorState(false, null,
                    errHelper.getForbiddenMessage(url), false);
        } else if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
            dataErrorView.showErrorState(false, null, error, false);
        } else {
            dataErrorView.showErrorState(false, null, error, true);
        }

        customTitleBar.setVisibility(View.VISIBLE);
        WebErrorReporter.reportError(url, errorCode, error);
    }

    @Override
    protected void onDestroy() {
        // It is null here if initViews never ran; it is destroyed before the superclass teardown.
        final WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
