/*
 * Adapters from ResultCallback answers to TradeRepository's listeners. The buy-limit adapters tag
 * each answer with its cache key, so the repository can clear its in-flight entry. The WebSocket
 * adapters also turn protobuf replies into the plain BuyLimitInfo and AssetCalculation entities.
 * The asset adapters handle onComplete themselves, while the buy-limit ones leave it to the
 * repository's listener.
 */
package com.melritec.android.mdtrade.export.respository.connection

import callback.ResultCallback
import com.melritec.android.mdtrade.export.entity.AssetCalculation
import com.melritec.android.mdtrade.export.entity.BuyLimitInfo
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeRepository
import lb.order.connect.OrderPB

/**
 * Keeps the default empty onComplete, because the repository's listener calls onComplete on the
 * caller's callback itself.
 */
class BuyLimitCallback(private val listener: TradeRepository.RequestListener, private val cacheKey: String) : ResultCallback<BuyLimitInfo> {
    override fun onReqSuccess(data: BuyLimitInfo?) = listener.onBuyLimit(cacheKey, data)

    override fun onReqFailed(code: Int, message: String?) = listener.onBuyLimitFailed(cacheKey, code, message)
}

/**
 * Forwards all three methods one to one, onComplete included, so completion is reported only when
 * the underlying call reports it.
 */
class SubmitResultCallback(private val listener: TradeRepository.SubmitResultListener) : ResultCallback<AssetCalculation> {
    override fun onReqSuccess(data: AssetCalculation?) = listener.onReqSuccess(data)

    override fun onReqFailed(code: Int, message: String?) = listener.onReqFailed(code, message)

    override fun onComplete() = listener.onComplete()
}

/** A buy-limit answer over the WebSocket, for the request [cacheKey] (set before it is sent). */
open class WsRequestCallback(val listener: TradeRepository.RequestListener) :
    ResultCallback<OrderPB.EstimateAvailableBuyLimitResponse> {
    /**
     * Open var so that WsBuyLimitCallback can assign it in its init block.
     */
    var cacheKey = ""

    override fun onReqSuccess(data: OrderPB.EstimateAvailableBuyLimitResponse?) =
        listener.onBuyLimit(cacheKey, data?.let { BuyLimitInfo().apply { maxQty = it.maxQty } })

    /**
     * Failures pass on the server's code and message unchanged.
     */
    override fun onReqFailed(code: Int, message: String?) = listener.onBuyLimitFailed(cacheKey, code, message)
}

/** As WsRequestCallback, for the buy-limit request sent by [connection] under [cacheKey]. */
class WsBuyLimitCallback(
    cacheKey: String,
    requestListener: TradeRepository.RequestListener,
    private val connection: TradeConnectionStrategy,
    private val submitPrice: String?,
    private val counterId: String?,
    private val market: String?,
    private val settlementCurrency: String?,
    private val orderId: String?,
    private val orderIdStr: String?,
    private val action: Int?,
    private val orderType: String?,
    private val fractionalShares: Boolean?,
    private val cacheKeyPrefix: String?,
) : WsRequestCallback(requestListener) {
    /**
     * Copies the constructor's key into the inherited field, because the parent constructor takes
     * only the listener.
     */
    init {
        this.cacheKey = cacheKey
    }
}

/** An asset answer over the WebSocket. */
class WsSubmitResultCallback(
    private val listener: TradeRepository.SubmitResultListener,
    private val submitPrice: String?,
    private val orderId: String?,
    private val quantity: String?,
    private val orderStockInfo: OrderStockInfo?,
    private val dealInfoBean: DealInfoBean,
) : ResultCallback<OrderPB.SimulateAssetCalculationResponse> {
    /**
     * Copies only orderAmount and remainingCash into a new entity. A null reply is passed on as
     * null, and onComplete follows in either case.
     */
    override fun onReqSuccess(data: OrderPB.SimulateAssetCalculationResponse?) {
        listener.onReqSuccess(data?.let { AssetCalculation().apply { orderAmount = it.orderAmount; remainingCash = it.remainingCash } })
        listener.onComplete()
    }

    /**
     * Unlike SubmitResultCallback, this class ends the exchange itself by calling onComplete after
     * the answer.
     */
    override fun onReqFailed(code: Int, message: String?) {
        listener.onReqFailed(code, message)
        listener.onComplete()
    }
}
