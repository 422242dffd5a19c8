/*
 * Contract that each transport implements. TradeRepository keeps one instance per protocol and
 * picks one by getProtocol and isEnabled, falling back to its last entry. Buy-limit answers go
 * back through the RequestListener together with the request's key. Asset answers go through the
 * SubmitResultListener.
 */
package com.melritec.android.mdtrade.export.respository.connection

import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeRepository

/** One way of reaching the trade server. */
interface TradeConnectionStrategy {
    /**
     * Compared with TradeRepository's saved protocol setting, "WS" or "HTTP".
     */
    fun getProtocol(): String

    fun isEnabled(): Boolean

    /** Asks the buy limit unless [requestListener] refuses the request's key. */
    fun sendRequest(
        submitPrice: String?,
        counterId: String?,
        market: String?,
        settlementCurrency: String?,
        orderId: String?,
        orderIdStr: String?,
        action: Int?,
        orderType: String?,
        fractionalShares: Boolean?,
        cacheKeyPrefix: String?,
        requestListener: TradeRepository.RequestListener,
    )

    fun calculateAsset(
        submitPrice: String?,
        orderId: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: TradeRepository.SubmitResultListener,
    )
}
