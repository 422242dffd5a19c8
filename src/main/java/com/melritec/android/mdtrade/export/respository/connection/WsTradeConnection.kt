/*
 * Sends the same two trade queries as protobuf messages built with OrderPB and dispatched through
 * TradeApi, under the websocket protocol name. sendRequest builds the request, derives a cache key
 * from the call, lets the listener veto sending, then enqueues a callback that holds this
 * connection and every original argument. calculateAsset builds its request from the deal and
 * stock info and enqueues it without a veto. A private helper routes the buy limit query through
 * WsTradeClient instead.
 */
package com.melritec.android.mdtrade.export.respository.connection

import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeRepository
import com.melritec.common.kotlin.extends_.toNonNullString
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.LogUtils
import com.melritec.core.uitls.Logger
import wsclient.WsTradeClient
import lb.order.connect.OrderPB

class WsTradeConnection : TradeConnectionStrategy {

    override fun getProtocol(): String = TradeRepository.PROTOCOL_WS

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
        // Protobuf builders reject null, so each nullable argument gets a default of empty string,
        // 0 or false; orderIdStr and cacheKeyPrefix are not part of the message.
        val request = OrderPB.EstimateAvailableBuyLimitRequest.newBuilder()
            .setSubmitPrice(submitPrice ?: "")
            .setCounterId(counterId ?: "")
            .setMarket(market ?: "")
            .setSettlementCurrency(settlementCurrency ?: "")
            .setAction(action ?: 0)
            .setOrderType(orderType ?: "")
            .setOrderId(orderId.toNonNullString())
            .setFractionalShares(fractionalShares ?: false)
            .build()
        val call = TradeApi.TradeApiHolder.instance().estimateAvailableBuyLimit(request)
        // A dash separates prefix and key, so prefix buy with request key k1 yields buy-k1, and a
        // null prefix yields null-k1.
        val cacheKey = cacheKeyPrefix + "-" + call.getRequestKey()
        if (!requestListener.shouldSend(cacheKey)) {
            // A vetoed request is logged only when debug logging is on and is otherwise dropped
            // silently, with no callback.
            if (LogUtils.isDebug()) {
                Logger.debug("ITradeConnectionStrategy", "request cancelled for cacheKey: $cacheKey $request")
            }
            return
        }
        if (LogUtils.isDebug()) {
            Logger.debug("WsTradeBuyLimitStrategy", "send Request for cacheKey: $cacheKey $request")
        }
        // The callback gets the raw arguments rather than the defaulted message fields, so nulls
        // reach it unchanged.
        call.enqueue(
            WsBuyLimitCallback(
                cacheKey,
                requestListener,
                this,
                submitPrice,
                counterId,
                market,
                settlementCurrency,
                orderId,
                orderIdStr,
                action,
                orderType,
                fractionalShares,
                cacheKeyPrefix
            )
        )
    }

    /**
     * Sends the buy limit estimate through the trade client.
     */
    private fun requestBuyLimitViaClient(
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
        // Arguments are forwarded as they are, nulls included, and the listener is wrapped in
        // WsRequestCallback.
        WsTradeClient.instance().requestBuyLimit(
            submitPrice,
            counterId,
            market,
            settlementCurrency,
            orderId,
            orderIdStr,
            action,
            orderType,
            fractionalShares,
            cacheKeyPrefix,
            WsRequestCallback(requestListener)
        )
    }

    override fun calculateAsset(
        submitPrice: String?,
        orderId: String?,
        quantity: String?,
        orderStockInfo: OrderStockInfo?,
        dealInfoBean: DealInfoBean,
        listener: TradeRepository.SubmitResultListener
    ) {
        // orderAction is set without a fallback, while market comes from the counter id and falls
        // back to an empty string.
        val request = OrderPB.SimulateAssetCalculationRequest.newBuilder()
            .setSubmitPrice(submitPrice ?: "")
            .setCounterId(dealInfoBean.counterId ?: "")
            .setSettlementCurrency(orderStockInfo?.settlementCurrency ?: "")
            .setOrderId(orderId.toNonNullString())
            .setAction(dealInfoBean.orderAction)
            .setMarket(QuoteUtils.getMarket(dealInfoBean.counterId) ?: "")
            .setQuantity(quantity ?: "")
            .build()
        // WsSubmitResultCallback also receives the original inputs alongside the listener.
        TradeApi.TradeApiHolder.instance()
            .simulateAssetCalculation(request)
            .enqueue(
                WsSubmitResultCallback(
                    listener, submitPrice, orderId, quantity, orderStockInfo, dealInfoBean
                )
            )
    }
}
