/*
 * Sends buy limit estimates and simulated asset calculations as HTTP calls obtained from TradeApi,
 * and reports itself as the HTTP protocol strategy, always enabled. sendRequest must build the
 * call before deciding anything, because its cache key depends on the call's request key; the
 * listener then allows or vetoes sending. calculateAsset has no such check. Responses reach the
 * listener through BuyLimitCallback or SubmitResultCallback.
 */
package com.melritec.android.mdtrade.export.respository.connection

import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeRepository
import com.melritec.common.quoteCenter.QuoteUtils

class HttpTradeConnection : TradeConnectionStrategy {

    override fun getProtocol(): String = TradeRepository.PROTOCOL_HTTP

    override fun isEnabled(): Boolean = true

    override fun sendRequest(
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
        requestListener: TradeRepository.RequestListener
    ) {
        val call = TradeApi.TradeApiHolder.instance()
            .estimateBuyLimitHttp(
                submitPrice, counterId, market, settlementCurrency, orderId, orderIdStr, action, orderType, fractionalShares
            )
        // The prefix is joined with no separator, and a null prefix becomes the text null through
        // Kotlin's nullable string concatenation.
        val httpCacheKey = cacheKeyPrefix + call.getRequestKey()
        // When the listener refuses the key, the call is never enqueued and no callback fires.
        if (!requestListener.shouldSend(httpCacheKey)) {
            return
        }
        call.enqueue(BuyLimitCallback(requestListener, httpCacheKey))
    }

    override fun calculateAsset(
        submitPrice: String?,
        orderId: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: TradeRepository.SubmitResultListener
    ) {
        // Market is derived from the counter id here rather than passed in, and the call is
        // enqueued without asking the listener first.
        TradeApi.TradeApiHolder.instance()
            .calculateAssetHttp(
                submitPrice,
                dealInfoBean.counterId,
                orderStockInfo?.settlementCurrency,
                orderId,
                dealInfoBean.orderAction,
                QuoteUtils.getMarket(dealInfoBean.counterId),
                quantity
            )
            .enqueue(SubmitResultCallback(listener))
    }
}
