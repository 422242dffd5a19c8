/*
 * Shows an external link in a WebView with a progress bar and an error view, after first checking
 * network availability and URL validity. The URL comes from the intent extra under URL_KEY.
 * initViews wires the chrome client, OutLinkWebViewClient and the retry button, then calls
 * loadPage. loadPage either starts loading or goes through showError, which updates the error view
 * on the main thread. Back presses walk the WebView history before closing the screen.
 */
package com.melritec.common.webview

import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.databinding.ActivityReadWebviewBinding
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.ErrorMessages
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.NetworkUtils
import unnamed.setVisible

@Route(path = "/common/out_webview")
class OutLinkWebViewActivity : FBaseActivity<BasePresenter<*>>() {
    @Autowired(name = URL_KEY, required = true)
    lateinit var url: String

    lateinit var mBinding: ActivityReadWebviewBinding

    override fun getLayoutId() = R.layout.activity_read_webview

    override fun initContentView() {
        mBinding = ActivityReadWebviewBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun initParams() {
        // A missing extra sets url to an empty string, so reading the lateinit property later does
        // not throw.
        url = intent?.getStringExtra(URL_KEY) ?: ""
    }

    override fun initViews() {
        // The read-mode toggle is hidden, so this screen only shows the page as served.
        mBinding.ivReadMode.setVisible(false)
        mBinding.ivBack.setOnClickListener { finish() }
        val webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Maps page progress onto the range above the INITIAL_PROGRESS head start: 50
                // gives 20 + 0.5 × 80 = 60, and at 100 the bar is hidden instead.
                if (newProgress == 100) {
                    mBinding.progressBar.visibility = View.GONE
                } else {
                    mBinding.progressBar.visibility = View.VISIBLE
                    mBinding.progressBar.progress = (INITIAL_PROGRESS + newProgress * 1f / 100 * 80).toInt()
                }
            }

            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // The result of showFileChooser is discarded and true is always returned, which
                // tells the WebView that filePathCallback has been taken over.
                return AppWebChromeClient.showFileChooser(webView, filePathCallback).let { true }
            }
        }
        mBinding.webView.webChromeClient = webChromeClient
        mBinding.webView.webViewClient = OutLinkWebViewClient()
        // Retry hides the error view before calling loadPage again, so the network and URL checks
        // run a second time.
        mBinding.errorView.setOnErrorClickListener { mBinding.errorView.visibility = View.GONE; loadPage() }
        loadPage()
    }

    private fun loadPage() {
        // Being offline is checked first and shows the error with its action button. An invalid
        // URL shows a message from ErrorMessages without the action button.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showError(true)
            return
        }
        if (!WebViewUtils.isValidUrl(url)) {
            showError(false, ErrorMessages.instance.getMessage(url))
            return
        }
        // The bar is reset to the head start before each load so it never begins at zero.
        mBinding.progressBar.setProgress(INITIAL_PROGRESS)
        mBinding.webView.loadUrl(url)
    }

    private fun showError(showAction: Boolean, msg: String? = null) {
        // Posts to the main executor, so the view update runs on the main thread whatever thread
        // calls this.
        ThreadUtils.mainExecutor.execute { updateErrorView(msg, showAction) }
    }

    private fun updateErrorView(msg: String?, showAction: Boolean) {
        mBinding.progressBar.visibility = View.GONE
        // A null or blank message falls back to the generic news_load_error string.
        mBinding.errorView.showErrorState(false, null, if (msg.isNullOrBlank()) getString(R.string.news_load_error) else msg, showAction)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed: it goes one step back in the WebView history when possible,
        // otherwise it closes the activity.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.webView.canGoBack()) {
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
        const val INITIAL_PROGRESS = 20
    }
}
