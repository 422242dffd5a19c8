/*
 * Looks up the market module's tenant-config service through RouterManager on every call; nothing
 * is cached here.
 */
package marketrouter

import com.melritec.android.mdmarket.export.router.MarketTenantConfigService
import com.melritec.common.router.Route
import com.melritec.common.router.RouterManager

/** The market module's services. */
object MarketRouter {
    fun tenantConfigService(): Route = RouterManager.service(MarketTenantConfigService::class.java)
}
