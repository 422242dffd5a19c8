/*
 * Picks a connection on every call and routes buy-limit and asset requests through it. The
 * in-flight set removes duplicate buy-limit requests by the key the connection builds. shouldSend
 * adds the key and refuses a key already present. Both answers remove the key before calling back,
 * so the same request can go out again once one finishes. Asset requests skip this check.
 */
package com.melritec.android.mdtrade.export.respository

import android.content.Context
import callback.ResultCallback
import com.melritec.android.mdtrade.export.entity.AssetCalculation
import com.melritec.android.mdtrade.export.entity.BuyLimitInfo
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.connection.HttpTradeConnection
import com.melritec.android.mdtrade.export.respository.connection.TradeConnectionStrategy
import com.melritec.android.mdtrade.export.respository.connection.WsTradeConnection
import com.melritec.common.quoteCenter.QuoteUtils

/**
 * Buy-limit estimates and asset calculations over the connection the setting names ("WS", the
 * default, or "HTTP"). A buy-limit request equal to one still in flight is not sent again, and
 * its callback never fires.
 */
class TradeRepository(context: Context) {
    /** What a connection asks and tells about one buy-limit request (answers on the main thread). */
    interface RequestListener {
        fun shouldSend(cacheKey: String): Boolean

        fun onBuyLimit(cacheKey: String, info: BuyLimitInfo?)

        fun onBuyLimitFailed(cacheKey: String, code: Int, message: String?)
    }

    interface SubmitResultListener : ResultCallback<AssetCalculation>

    /**
     * The protocol choice lives in the private "trade_settings" file, so it survives restarts.
     */
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * WebSocket first, HTTP last. The order matters because connection() falls back to the last
     * entry.
     */
    private val connections = listOf(WsTradeConnection(), HttpTradeConnection())
    /**
     * Keys of buy-limit requests sent but not yet answered. They are changed only through the
     * listener below, whose answers come on the main thread.
     */
    private val inFlight = HashSet<String>()

    /**
     * Read from preferences on every access, so a value set here takes effect on the next
     * connection() call.
     */
    var protocol: String
        get() = prefs.getString(KEY_PROTOCOL, null) ?: PROTOCOL_WS
        set(value) = prefs.edit().putString(KEY_PROTOCOL, value).apply()

    /**
     * The first connection whose protocol matches the setting and that is enabled wins. With no
     * match, for example an unknown saved value or a disabled WebSocket, the last entry, the HTTP
     * connection, is used.
     */
    fun connection(): TradeConnectionStrategy =
        connections.firstOrNull { it.getProtocol() == protocol && it.isEnabled() } ?: connections.last()

    fun requestBuyLimit(
        submitPrice: String?, counterId: String?, settlementCurrency: String?, orderId: String?, action: Int?,
        orderType: String?, fractionalShares: Boolean?, callback: ResultCallback<BuyLimitInfo>,
    ) {
        // The market is taken from the counter id, and orderId fills both orderId and orderIdStr.
        connection().sendRequest(submitPrice, counterId, QuoteUtils.getMarket(counterId), settlementCurrency, orderId, orderId,
            action, orderType, fractionalShares, KEY_PREFIX_BUY_LIMIT, object : RequestListener {
                // HashSet.add returns false for a key already present, which refuses the duplicate
                // request.
                override fun shouldSend(cacheKey: String) = inFlight.add(cacheKey)

                override fun onBuyLimit(cacheKey: String, info: BuyLimitInfo?) {
                    // Removing the key before calling back lets the callback send the same request
                    // again at once.
                    inFlight.remove(cacheKey)
                    callback.onReqSuccess(info)
                    callback.onComplete()
                }

                override fun onBuyLimitFailed(cacheKey: String, code: Int, message: String?) {
                    inFlight.remove(cacheKey)
                    callback.onReqFailed(code, message)
                    callback.onComplete()
                }
            })
    }

    fun calculateAsset(
        submitPrice: String?, orderId: String?, quantity: String?, orderStockInfo: OrderStockInfo?, dealInfo: DealInfoBean,
        listener: SubmitResultListener,
    ) {
        // Asset calculations are not deduplicated; every call goes straight to the connection.
        connection().calculateAsset(submitPrice, orderId, quantity, orderStockInfo, dealInfo, listener)
    }

    companion object {
        const val PROTOCOL_WS = "WS"
        const val PROTOCOL_HTTP = "HTTP"
        private const val PREFS = "trade_settings"
        private const val KEY_PROTOCOL = "trade_protocol"
        /**
         * Passed as cacheKeyPrefix with every buy-limit request.
         */
        private const val KEY_PREFIX_BUY_LIMIT = "buy_limit"
    }
}
