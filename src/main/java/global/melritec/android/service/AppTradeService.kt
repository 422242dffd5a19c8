/*
 * Keeps the current trade token in memory and reports trading as logged in whenever one is held.
 * syncToken sets the token and setTradeSession(null) clears it. refreshTrade pushes the
 * held-or-not answer to every registered listener, and requestTradeToken gives the same answer
 * once to a single callback. The remaining operations do nothing or return false, zero, empty or
 * null.
 */
package global.melritec.android.service

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.melritec.common.global.entity.TradeToken
import com.melritec.common.global.entity.re.ReTradeToken
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.JsBridge
import com.melritec.common.webview.LBWebView

/**
 * The app's trade service: holds the trade token of the login session and tells listeners whether one is held.
 */
class AppTradeService : TradeService {
    /**
     * Null means no trade login, so a null tradeToken passed to syncToken logs trading out just as
     * a null session does.
     */
    private var token: TradeToken? = null
    /**
     * Listeners are only ever added, never removed. A callback added twice is told twice on each
     * refresh.
     */
    private val tokenListeners = ArrayList<TradeService.TradeTokenCallback>()

    override fun init(context: Context?) {}

    override fun syncToken(reTradeToken: ReTradeToken?, tradeToken: TradeToken?) {
        // reTradeToken is ignored; only tradeToken is kept, and it replaces any earlier one.
        token = tradeToken
    }

    /** A null session (logout) ends trading with it. */
    override fun setTradeSession(sessionId: String?) {
        // A non-null session id leaves the token unchanged.
        if (sessionId == null) token = null
    }

    /** No trade account is kept apart from the login session's. */
    override fun setTradeAccount(accountId: String?) {}

    override fun isTradeLoggedIn() = token != null

    override fun refreshTrade() {
        // Listeners are not told when the token changes, only when refreshTrade is called. For
        // example, after syncToken with a token and then refreshTrade, each listener gets true.
        tokenListeners.forEach { it.onTradeTokenAvailable(token != null) }
    }

    override fun requestTradeToken(callback: TradeService.TradeTokenCallback?) {
        // Answers at once, on the caller's thread, with the current state; no token is fetched.
        callback?.onTradeTokenAvailable(token != null)
    }

    override fun addTradeTokenListener(callback: TradeService.TradeTokenCallback?) {
        // A null callback is ignored.
        callback?.let(tokenListeners::add)
    }

    override fun verifyTrade(fragmentManager: FragmentManager?, tradeVerifyListener: TradeService.TradeVerifyListener?, isStock: Boolean) {}
    /**
     * isTradeReady stays false even while isTradeLoggedIn is true.
     */
    override fun isTradeReady() = false
    override fun resetTrade() {}
    override fun isTradeSupported() = false
    override fun isTradeOpen() = false
    override fun showPwdSetting(fragmentManager: FragmentManager?, verifyListener: TradeService.TradeVerifyListener?) {}
    override fun startTradeVerify(fragmentManager: FragmentManager?, tradeVerifyListener: TradeService.TradeVerifyListener?) {}
    override fun showTradeGuide(fragmentManager: FragmentManager?, tradeVerifyListener: TradeService.TradeVerifyListener?) {}
    override fun clearTradeCache() {}
    override fun calcTradeFee(context: Context?, amount: Double) = 0.0
    override fun setTradeLock(locked: Boolean) {}
    override fun setTradeRegion(region: String?) {}
    override fun setTradeVisible(visible: Boolean) {}
    override fun setTradeSymbol(symbol: String?) {}
    override fun setTradeEnabledFlag(enabled: Boolean) {}
    override fun showTradeVerify(fragmentManager: FragmentManager?, verifyListener: TradeService.TradeVerifyListener?) {}
    override fun checkTradeVerify(verifyListener: TradeService.TradeVerifyListener?, notFromStock: Boolean) {}
    override fun showTradeVerifyDialog(fragmentManager: FragmentManager?, tradeVerifyListener: TradeService.TradeVerifyListener?, notFromStock: Boolean) {}
    override fun showTradeCheckDialog(fragmentManager: FragmentManager?, tradeVerifyListener: TradeService.TradeVerifyListener?, isAutoPop: Boolean) {}
    override fun showTradeCheck(autoPop: Boolean, view: View?, fragmentManager: FragmentManager?, symbol: String?, listener: TradeService.TradeVerifyListener?, channel: String?) {}
    /**
     * Submissions never call their callback, so a caller waiting on a result gets none.
     */
    override fun submitTrade(market: String?, symbol: String?, price: String?, callback: TradeService.TradeResultCallback?) {}
    override fun getTradeHint(market: String?): String = ""
    override fun getTradeText(market: String?): String = ""
    override fun createTradeBridge(mLbWebView: LBWebView?, mActivity: Activity?): JsBridge? = null
    override fun submitTradeRequest(totalAmount: Boolean, url: String?, callback: TradeService.TradeResultCallback?) {}
}
