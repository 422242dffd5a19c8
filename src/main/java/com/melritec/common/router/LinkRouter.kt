/*
 * Routes links: app links and in-app web links go through RouterManager.page, other web links to
 * an outside app.
 */
package com.melritec.common.router

import android.content.Intent
import android.net.Uri
import appcontext.AppContextHolder

/**
 * Opens links: app links (`melritec://<route path>`) open their page, web links a web page.
 */
object LinkRouter {
    @JvmStatic
    fun isRouterLink(url: String?): Boolean = RouterManager.pageOf(url) != null

    @JvmStatic
    fun openRouterLink(url: String?) = RouterManager.page(url).navigation()

    /** With [inApp] false, a web link goes to the system browser instead of the app's web page. */
    @JvmStatic
    fun openLink(link: String?, inApp: Boolean) {
        // A null link reaches page, which returns a Route that opens nothing; the outside path
        // needs FLAG_ACTIVITY_NEW_TASK because the application context is not an activity.
        if (inApp || link == null || isRouterLink(link)) {
            RouterManager.page(link).navigation()
        } else {
            AppContextHolder.getContext().startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
