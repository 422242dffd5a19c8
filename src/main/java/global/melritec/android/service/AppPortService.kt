/*
 * Backs the login flow's port service with a biometric prompt, a fingerprint opt-in dialog and a
 * logout hook. Everything else returns a fixed false, null or empty value, or does nothing.
 * showVerifyDialog maps the sensor's three outcomes onto the trade verify listener and the
 * optional password click listener. showTradeDialog passes the pressed button to the matching
 * click listener, and setTradeState hands logout to the account manager. No state is held, so
 * calls may come in any order.
 */
package global.melritec.android.service

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import biometricsensor.BiometricSensor
import callback.ResultListener
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.router.service.TradeService
import com.melritec.common.uiLib.OptionItem
import com.melritec.core.network.ApiCallback
import com.melritec.core.network.NetworkCall
import global.melritec.android.R
import global.melritec.android.vendor.AccountManager
import okhttp3.Response

/**
 * The app's port service: the fingerprint prompts of the login flow and the login state.
 */
class AppPortService : LongPortService {
    override fun init(context: Context?) {}

    /** The fingerprint prompt: a recognised finger finishes the input; [usePassword], when given, is the prompt's "use password" button. */
    override fun showVerifyDialog(context: Context?, usePassword: View.OnClickListener?, listener: TradeService.TradeVerifyListener?) {
        // A null context ends the call before any prompt appears, and neither listener hears back.
        val ctx = context ?: return
        // The negative-button label is built only when a password listener is given; otherwise
        // null is passed to the sensor.
        val usePasswordText = if (usePassword != null) ctx.getString(R.string.account_use_password) else null
        BiometricSensor.authenticate(ctx, ctx.getString(R.string.router_biometric_verify), usePasswordText, object : BiometricSensor.Callback {
            override fun onSucceeded() {
                // Success only reports that input is finished; nothing from the sensor is handed
                // to the listener.
                listener?.onInputFinish()
            }

            override fun onNegative(button: View) {
                // The sensor's negative-button view is passed on as the click source.
                usePassword?.onClick(button)
            }

            override fun onCanceled() {
                // Cancelling reaches the verify listener only, never usePassword.
                listener?.onCancel()
            }
        })
    }

    /** Asks whether to turn on fingerprint login; exactly one of the two listeners gets the answer. */
    override fun showTradeDialog(context: Context?, onConfirm: View.OnClickListener?, onCancel: View.OnClickListener?) {
        // The dialog cannot be cancelled, so back or an outside tap cannot close it without an
        // answer. Each button looks up its own view by which, so the listener receives the real
        // button as the click source.
        AlertDialog.Builder(context ?: return)
            .setTitle(R.string.router_biometric_enable_title)
            .setMessage(R.string.router_biometric_enable_message)
            .setPositiveButton(R.string.router_turn_on) { dialog, which -> onConfirm?.onClick((dialog as AlertDialog).getButton(which)) }
            .setNegativeButton(R.string.router_not_now) { dialog, which -> onCancel?.onClick((dialog as AlertDialog).getButton(which)) }
            .setCancelable(false)
            .show()
    }

    /** Logging out ([loggedIn] false) tells the server too when [notifyServer]. */
    override fun setTradeState(loggedIn: Boolean, notifyServer: Boolean) {
        // Passing true does nothing, so no login is recorded here and isLoggedIn stays false.
        if (!loggedIn) AccountManager.getInstance().logout(notifyServer)
    }

    override fun setupService(context: Context?) {}
    /**
     * From here on every query answers false, null or empty, and every action does nothing.
     */
    override fun isCapitalAllowed(capitalAccountInfo: CapitalAccountItem?) = false
    override fun isSupportedMarket() = false
    override fun isEnabled() = false
    override fun isQuoteReady() = false
    override fun checkTradePermission(context: Context?, listener: TradeService.TradeVerifyListener?) = false
    override fun isCapitalReady() = false
    override fun isKnownError(serverErrorCode: Int, errorMessage: String?) = false
    override fun getTradeFragment(): Fragment? = null
    override fun isNotifyEnabled() = false
    override fun isTradeReady() = false
    /**
     * No network call or trade fragment is provided, so callers always get null.
     */
    override fun getNetworkCall(): NetworkCall<*>? = null
    override fun isMarketOpenNow() = false
    override fun isRealTimeEnabled() = false
    override fun observeAccountState(context: Context?, owner: LifecycleOwner?, tradeBindFail: Boolean) {}
    /**
     * getPendingFlag, getStoredFlag and getCachedFlag have nullable types but always return false,
     * never null.
     */
    override fun getPendingFlag(): Boolean? = false
    override fun isQuoteEnabled() = false
    override fun isDarkModeOn() = false
    override fun isCapitalValid(usCapitalAccount: CapitalAccountItem?) = false
    override fun observeBoolean(context: Context?, owner: LifecycleOwner?, listener: ResultListener<Boolean>?) {}
    override fun getServiceName(): String = ""
    override fun refreshAccounts() {}
    override fun isBindingEnabled() = false
    override fun isLoggedIn() = false
    override fun getOptionItems(): List<OptionItem> = emptyList()
    override fun handleResponse(result: Response?) {}
    override fun getStoredFlag(): Boolean? = false
    override fun isSubmitEnabled() = false
    override fun setApiCallback(apiCallback: ApiCallback?) {}
    override fun openTradePage(mContext: Context?, isAddOption: Boolean) {}
    override fun getCachedFlag(): Boolean? = false
    override fun isCapitalSupported(capitalAccountItem: CapitalAccountItem?) = false
    override fun initAccount(context: Context?, accountService: AccountService?) {}
    override fun clearCache() {}
}
