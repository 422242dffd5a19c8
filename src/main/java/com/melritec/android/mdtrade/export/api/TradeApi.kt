/*
 * Declares the trade server's calls: annotated HTTP methods built by ServiceFactory, plus two
 * protobuf calls. TradeApiHolder lazily builds one WsTradeApi, and every caller shares that
 * instance. WsTradeApi delegates each HTTP method to the generated client and overrides only the
 * two protobuf calls, which it sends over WsTradeClient. A maintainer adding a WebSocket call must
 * therefore override it in WsTradeApi; otherwise it falls through to the HTTP client.
 */
package com.melritec.android.mdtrade.export.api

import com.melritec.android.mdtrade.export.entity.AssetCalculation
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.BuyLimitInfo
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.core.network.NetworkCall
import com.melritec.core.network.ServiceFactory
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.IsTrade
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param
import lb.order.connect.OrderPB
import wsclient.WsTradeClient

/** The trade server: HTTP calls (annotated) and protobuf calls over the trade WebSocket. */
interface TradeApi {
    @GET("/v1/quote/detail")
    fun getQuoteDetail(@Param("counter_id") counterId: String?): NetworkCall<BaseQuoteDetail>

    @IsTrade(true)
    @GET("/v1/trade/order/stock_info")
    fun getOrderStockInfo(@Param("counter_id") counterId: String?): NetworkCall<OrderStockInfo>

    /**
     * orderId and orderIdStr are separate parameters; TradeRepository.requestBuyLimit fills both
     * from the same orderId when it calls sendRequest.
     */
    @IsTrade(true)
    @GET("/v1/trade/order/buy_limit")
    fun estimateBuyLimitHttp(
        @Param("submit_price") submitPrice: String?,
        @Param("counter_id") counterId: String?,
        @Param("market") market: String?,
        @Param("settlement_currency") settlementCurrency: String?,
        @Param("order_id") orderId: String?,
        @Param("order_id_str") orderIdStr: String?,
        @Param("action") action: Int?,
        @Param("order_type") orderType: String?,
        @Param("fractional_shares") fractionalShares: Boolean?,
    ): NetworkCall<BuyLimitInfo>

    /**
     * Unlike the buy-limit call, action here is a non-null Int and a quantity is sent.
     */
    @IsTrade(true)
    @POST("/v1/trade/asset/simulate")
    fun calculateAssetHttp(
        @Param("submit_price") submitPrice: String?,
        @Param("counter_id") counterId: String?,
        @Param("settlement_currency") settlementCurrency: String?,
        @Param("order_id") orderId: String?,
        @Param("action") action: Int,
        @Param("market") market: String?,
        @Param("quantity") quantity: String?,
    ): NetworkCall<AssetCalculation>

    /**
     * Carries no HTTP annotation; the instance from TradeApiHolder answers it over the trade
     * WebSocket instead.
     */
    fun estimateAvailableBuyLimit(request: OrderPB.EstimateAvailableBuyLimitRequest): NetworkCall<OrderPB.EstimateAvailableBuyLimitResponse>

    fun simulateAssetCalculation(request: OrderPB.SimulateAssetCalculationRequest): NetworkCall<OrderPB.SimulateAssetCalculationResponse>

    object TradeApiHolder {
        // by lazy builds the HTTP client and its wrapper on the first instance() call. The default
        // lazy mode is synchronised, so all threads get the same object.
        private val api: TradeApi by lazy { WsTradeApi(ServiceFactory.getInstance().create(TradeApi::class.java)) }

        fun instance(): TradeApi = api
    }
}

/**
 * Kotlin delegation forwards every TradeApi method not overridden here to the generated HTTP
 * client.
 */
private class WsTradeApi(http: TradeApi) : TradeApi by http {
    /**
     * Each WebSocket call is tagged with its message type and decodes the reply with the
     * response's protobuf parser.
     */
    override fun estimateAvailableBuyLimit(request: OrderPB.EstimateAvailableBuyLimitRequest) =
        WsTradeClient.instance().call(WsTradeClient.TYPE_BUY_LIMIT, request, OrderPB.EstimateAvailableBuyLimitResponse.parser())

    override fun simulateAssetCalculation(request: OrderPB.SimulateAssetCalculationRequest) =
        WsTradeClient.instance().call(WsTradeClient.TYPE_ASSET, request, OrderPB.SimulateAssetCalculationResponse.parser())
}
