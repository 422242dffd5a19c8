/*
 * Shows an article through a proxy page and lets the user switch to a reader rendering produced by
 * ReadModeLoader. initViews sets up the settings, the JavaScript bridge and the chrome and view
 * clients. It then either hands router links to LinkRouter or loads the proxied URL built by
 * buildProxyUrl. The nightMode flag is flipped by the read-mode button or a ChangeModeEvent. It
 * decides whether loads and retries go through loadReadMode or through the proxy URL. Text size
 * and theme are read once, then pushed into the user agent and, after each full load, into the
 * page's JavaScript.
 */
package com.melritec.common.webview

import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.databinding.ActivityReadWebviewBinding
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.ChangeModeEvent
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.LinkRouter
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.HtmlUtils
import com.melritec.common.utils.webview.WebViewHelper
import com.melritec.common.utils.webview.WebViewMenu
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources
import textsize.TextSizeHelper
import webload.WebErrorListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@BindEventBus
@Route(path = "/common/read_webview")
class ReadModeWebViewActivity : FBaseActivity<BasePresenter<*>>() {
    @Autowired(name = URL_KEY, required = true)
    lateinit var url: String

    /**
     * Read once at construction. A missing account service or a null result means the light theme,
     * and later theme changes are not seen by this instance.
     */
    private val darkTheme = (RouterManager.account().provider().get() as AccountService?)
        ?.isNightMode ?: false
    /**
     * Lazy because mBinding is only assigned in initContentView, so the first use must come after
     * that.
     */
    private val webViewHelper: WebViewHelper by lazy { WebViewMenu(this, mBinding.llRoot) }
    /**
     * Starts false, so the first load always shows the proxied page rather than the reader
     * rendering.
     */
    private var nightMode = false

    lateinit var mBinding: ActivityReadWebviewBinding

    override fun getLayoutId() = R.layout.activity_read_webview

    override fun initContentView() {
        mBinding = ActivityReadWebviewBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun initParams() {
        url = intent?.getStringExtra(URL_KEY) ?: ""
    }

    override fun initViews() {
        mBinding.progressBar.progress = INITIAL_PROGRESS
        // The theme is fixed for this screen and reused by later read-mode loads and retries.
        val theme = if (darkTheme) "dark-theme" else "light-theme"
        val size = TextSizeHelper.getTextSize(DEFAULT_TEXT_SIZE_LEVEL)

        // web setting
        WebViewUtils.applyWebViewSettings(mBinding.webView)
        mBinding.webView.setBackgroundColor(
            ContextCompat.getColor(
                context, R.color.white
            )
        )
        // Appends the text size as a marker to the existing user agent. For example, a size of 16
        // gives "<agent> lbTextSize/16".
        mBinding.webView.settings.userAgentString =
            String.format("%s %s%d", mBinding.webView.settings.userAgentString, "lbTextSize/", size)
        WebViewUtils.addJsInterface(this, mBinding.webView, LBJsApi::class.java)
        mBinding.webView.webChromeClient = object : AppWebChromeClient() {
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                webViewHelper.showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                webViewHelper.hideCustomView()
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Grants geolocation only to the proxy's own origin and never remembers the
                // decision, since retain is false. The callback is answered before super runs.
                callback.invoke(origin, isProxyOrigin(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    mBinding.progressBar.visibility = View.GONE
                    // Clearing history after each completed load drops earlier pages, so Back
                    // cannot return past the page that last finished loading.
                    mBinding.webView.clearHistory()
                    // Font size and theme are handed to the page's changeFontSize and changeTheme
                    // functions after every full load, and their results are ignored. The theme
                    // comes from darkTheme, not nightMode.
                    mBinding.webView.evaluateJavascript(
                        String.format("javascript:changeFontSize(%d)", size)
                    ) { s: String? -> }
                    mBinding.webView.evaluateJavascript(
                        String.format(
                            "javascript:changeTheme(\"%s\")",
                            if (darkTheme) "dark-theme" else "light-theme"
                        )
                    ) { s: String? -> }
                } else {
                    mBinding.progressBar.visibility = View.VISIBLE
                    // Uses the same mapping as the first load: 25 percent progress shows 20 + 0.25
                    // × 80 = 40.
                    mBinding.progressBar.progress = (INITIAL_PROGRESS + newProgress * 1f / 100 * 80).toInt()
                }
            }
        }
        val appWebViewClient = AppWebViewClient(this)
        appWebViewClient.setListener(object : WebErrorListener {
            override fun onLoadStart() {}
            // Any load error reported by AppWebViewClient shows the error view with its retry
            // action, which leads to retryReadMode.
            override fun onReceivedError(errorCode: Int) {
                mBinding.errorView.showErrorState(false, null, getString(R.string.news_load_error), true)
            }
        })
        mBinding.webView.webViewClient = appWebViewClient
        mBinding.errorView.setOnErrorClickListener { retryReadMode(appWebViewClient, this, size, theme) }
        mBinding.ivBack.setOnClickListener { v: View? -> finish() }
        mBinding.ivReadMode.setOnClickListener { v: View? ->
            nightMode = !nightMode
            mBinding.webView.setBackgroundColor(
                ContextCompat.getColor(
                    context, if (nightMode && darkTheme) R.color.black else R.color.white
                )
            )
            // A non-default skin uses the night variant of the disabled icon.
            if (!SkinCompatResources.getInstance().isDefaultSkin) {
                mBinding.ivReadMode.setImageDrawable(
                    if (nightMode) SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read_disable_night)
                    else SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read)
                )
            } else {
                mBinding.ivReadMode.setImageDrawable(
                    if (nightMode) SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read_disable)
                    else SkinCompatResources.getDrawable(context, R.mipmap.news_icon_read)
                )
            }
            // Hides any earlier error and stops the current load before switching between the two
            // renderings.
            mBinding.errorView.visibility = View.GONE
            mBinding.webView.stopLoading()
            if (nightMode) {
                loadReadMode(size, theme)
            } else {
                mBinding.webView.loadUrl(buildProxyUrl(url))
            }
        }

        // Router links are not shown here: they are opened through LinkRouter, and the activity
        // finishes after a delay.
        if (LinkRouter.isRouterLink(url)) {
            LinkRouter.openRouterLink(url)
            finishDelay()
        } else {
            mBinding.webView.loadUrl(buildProxyUrl(url))
        }
    }

    private fun loadReadMode(size: Int, theme: String) {
        // Only url, size and theme carry real values. Every other argument is empty, null, zero or
        // false.
        ReadModeLoader.getInstance()
            .load(
                null,
                "",
                null,
                "",
                "",
                url,
                null,
                null,
                size,
                theme,
                0L,
                null,
                null,
                null,
                null,
                false,
                null,
                "",
                "",
                object : WebViewUtils.WebViewCallback {
                    override fun onLoadTime(time: Long) {
                    }

                    override fun onLoaded(htmlData: String?, originalHtml: String?) {
                        // The reader HTML uses the proxied form of the URL from HtmlUtils.readHtml
                        // as its base, and the !! requires that URL to be non-null. If htmlData is
                        // null, nothing is loaded but the error view is still hidden.
                        val newsUrl = HtmlUtils.readHtml(url)
                        htmlData?.let { mBinding.webView.loadDataWithBaseURL(buildProxyUrl(newsUrl!!), htmlData, "text/html; charset=UTF-8", "UTF-8", null) }
                        mBinding.errorView.visibility = View.GONE
                    }

                    override fun onError(e: Exception?) {
                        // A failure hides the progress bar and offers a retry through the error
                        // view.
                        mBinding.progressBar.visibility = View.GONE
                        mBinding.errorView.showErrorState(false, null, getString(R.string.news_load_error), true)
                    }
                })
    }

    private fun isProxyOrigin(origin: String?): Boolean {
        val base = Uri.parse(WebViewUtils.getBaseUrl())
        val target = Uri.parse(origin ?: return false)
        return base.host != null &&
            target.scheme.equals(base.scheme, ignoreCase = true) &&
            target.host.equals(base.host, ignoreCase = true) &&
            target.port == base.port
    }

    private fun buildProxyUrl(newsUrl: String): String {
        val builder = StringBuffer()
        builder.append(WebViewUtils.getBaseUrl())
        builder.append("/link?url=")
        try {
            builder.append(URLEncoder.encode(newsUrl, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    private fun retryReadMode(
        appWebViewClient: AppWebViewClient, activity: ReadModeWebViewActivity, textSize: Int, theme: String
    ) {
        // Retries whichever rendering nightMode currently selects, restarting the bar at
        // INITIAL_PROGRESS after calling reset on the client.
        appWebViewClient.reset()
        activity.mBinding.errorView.visibility = View.GONE
        activity.mBinding.progressBar.visibility = View.VISIBLE
        activity.mBinding.progressBar.progress = INITIAL_PROGRESS
        if (activity.nightMode) {
            activity.loadReadMode(textSize, theme)
        } else {
            activity.mBinding.webView.loadUrl(buildProxyUrl(activity.url))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeModeEvent(event: ChangeModeEvent?) {
        // Acts as a tap on the read-mode button, so it toggles nightMode exactly as the user
        // would. It is ignored when the event is null or the button is not visible.
        if (event != null && mBinding.ivReadMode.visibility == View.VISIBLE) {
            mBinding.ivReadMode.performClick()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first leaves a custom view shown through onShowCustomView, then walks the WebView
        // history, and only then finishes. It is always consumed.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewHelper.isCustomViewShown) {
                webViewHelper.hideCustomView()
            } else if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        const val URL_KEY = "url"
        /**
         * The level passed to TextSizeHelper.getTextSize to pick the page font size.
         */
        const val DEFAULT_TEXT_SIZE_LEVEL = 0
        const val INITIAL_PROGRESS = 20
    }
}
