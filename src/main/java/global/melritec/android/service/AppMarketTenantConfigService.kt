/*
 * Reads the market tenant menu switch from a private preferences file that init opens.
 */
package global.melritec.android.service

import android.content.Context
import android.content.SharedPreferences
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService

/** The app's market tenant settings. */
class AppMarketTenantConfigService : MarketTenantConfigService {
    private lateinit var prefs: SharedPreferences

    override fun init(context: Context?) {
        prefs = context!!.getSharedPreferences("market_tenant", Context.MODE_PRIVATE)
    }

    /**
     * Defaults to true when nothing is stored. Calling this before init throws, because prefs is
     * lateinit.
     */
    override fun isMenuEnabled() = prefs.getBoolean("menu_enabled", true)
}
