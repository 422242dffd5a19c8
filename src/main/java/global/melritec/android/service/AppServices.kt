/*
 * Builds one instance of each app service, initialises it with the application and registers it
 * with the router under its interface type. It then maps three route paths to their activity
 * classes. registerAll must run before anything asks the router for these services or pages.
 */
package global.melritec.android.service

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.OutLinkWebViewActivity
import com.melritec.common.webview.ReadModeWebViewActivity
import global.melritec.android.urlConfig.view.ChangeHostActivity

/** Creates and registers the app's services and its @Route pages. */
object AppServices {
    @JvmStatic
    fun registerAll(app: Application) {
        // Each service is keyed by the interface callers look it up by. A duplicate key would keep
        // only the last entry.
        mapOf<Class<*>, IProvider>(
            AccountService::class.java to AppAccountService(),
            LongPortService::class.java to AppPortService(),
            TradeService::class.java to AppTradeService(),
            OrderService::class.java to AppOrderService(),
            CommentService::class.java to AppCommentService(),
            MarketTenantConfigService::class.java to AppMarketTenantConfigService(),
        ).forEach { (type, service) ->
            service.init(app)
            // init runs before register, so no service is reachable through the router before it
            // is set up. AppMarketTenantConfigService relies on this, because its preferences are
            // opened in init.
            RouterManager.register(type, service)
        }
        // @Route is kept in class files only, so the paths are listed here as the activities declare them.
        RouterManager.registerPage("/app/change_host", ChangeHostActivity::class.java)
        RouterManager.registerPage("/common/out_webview", OutLinkWebViewActivity::class.java)
        RouterManager.registerPage("/common/read_webview", ReadModeWebViewActivity::class.java)
    }
}
