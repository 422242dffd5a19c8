/*
 * Keeps two registries, services by interface class and pages by route path, and turns links into
 * Routes. A Route either holds a service for provider().get() or a deferred start of an intent
 * that runs on navigation(); an empty Route does neither, so unknown services yield null and
 * unroutable links open nothing.
 */
package com.melritec.common.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import appcontext.AppContextHolder
import com.melritec.common.env.EnvManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.OutLinkWebViewActivity
import global.melritec.android.vendor.ui.VendorLoginActivity

/**
 * Finds the app's services and opens its pages. The app registers its services at start;
 * every caller reaches a service as `x().provider().get()` and a page as `x().navigation()`.
 */
object RouterManager {
    /** The app's own links: `melritec://` + a page's @Route path without its leading slash. */
    const val SCHEME = "melritec"

    private val services = HashMap<Class<*>, Any>()
    private val pages = HashMap<String, Class<out Activity>>()

    @JvmStatic
    fun register(type: Class<*>, service: Any) {
        // A second registration for the same type replaces the first.
        services[type] = service
    }

    /** Registers an activity under the path of its @Route annotation. */
    @JvmStatic
    fun registerPage(path: String, page: Class<out Activity>) {
        pages[path] = page
    }

    fun service(type: Class<*>): Route = Route(services[type])

    fun account(): Route = service(AccountService::class.java)

    fun trade(): Route = service(TradeService::class.java)

    fun longPort(): Route = service(LongPortService::class.java)

    /** The registered page an app link opens, or null when [url] is not one. */
    fun pageOf(url: String?): Class<out Activity>? {
        val uri = Uri.parse(url ?: return null)
        return if (uri.scheme == SCHEME) pages["/" + uri.host + uri.path] else null
    }

    /**
     * An app link opens its page with the link's query parameters as string extras (so `url`);
     * an http(s) link opens [OutLinkWebViewActivity] with extra `url`; other links open nothing.
     */
    fun page(url: String?): Route {
        val uri = Uri.parse(url ?: return Route())
        val context = AppContextHolder.getContext()
        val page = pageOf(url)
        val intent = when {
            page != null -> Intent(context, page).apply {
                // Each parameter name gets its first value as a string extra: "?url=a&id=7" puts
                // url "a" and id "7".
                uri.queryParameterNames.forEach { putExtra(it, uri.getQueryParameter(it)) }
            }
            uri.scheme == "http" || uri.scheme == "https" ->
                Intent(context, OutLinkWebViewActivity::class.java).putExtra("url", url)
            else -> return Route()
        }
        return open(intent)
    }

    /** The login page; unless [force], only while no one is logged in. */
    fun loginRoute(force: Boolean): Route {
        // force skips the check; with no AccountService registered the check is false and the
        // login page opens.
        if (!force && (account().provider().get() as AccountService?)?.isLogin == true) return Route()
        return open(Intent(AppContextHolder.getContext(), VendorLoginActivity::class.java))
    }

    /**
     * The agreement page is the current web host plus a fixed path; as an http(s) link it opens in
     * OutLinkWebViewActivity.
     */
    fun communityAgreementRoute(): Route = page(EnvManager.getCurrentEnv().webUrl + "/community/agreement")

    /**
     * The intent is started only when navigation is called; FLAG_ACTIVITY_NEW_TASK lets it start
     * from the application context.
     */
    private fun open(intent: Intent) = Route(open = {
        AppContextHolder.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    })
}

/** A service or a page. */
class Route(private val service: Any? = null, private val open: (() -> Unit)? = null) {
    fun provider(): Provider = Provider(service)

    fun navigation() {
        // A service Route or an empty Route has no action, so this does nothing.
        open?.invoke()
    }
}

class Provider(private val service: Any?) {
    fun get(): Any? = service
}
