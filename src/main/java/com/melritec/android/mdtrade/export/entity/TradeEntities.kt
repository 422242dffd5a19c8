/*
 * Plain holders that the order form and trade calls fill. Numbers travel as nullable strings, so a
 * missing field stays null rather than becoming zero.
 */
package com.melritec.android.mdtrade.export.entity

/** Values that pre-fill an order form; empty ones get the form's defaults. */
data class DealFillOriginData(
    var price: String? = null,
    var dealType: String? = null,
    var qty: String? = null,
    var submitPrice: String? = null,
    var forceOnlyRth: String? = null,
)

/** A counter's quote as the order form uses it. */
open class BaseQuoteDetail {
    /**
     * StockDealViewModel returns this as the form's default price.
     */
    var lastDone: String? = null
}

/** The most that can be bought at the asked price. */
class BuyLimitInfo {
    var maxQty: String? = null
}

/** An order's amount and the account's cash once it were filled. */
class AssetCalculation {
    /**
     * Both stay null until an answer sets them. WsSubmitResultCallback copies them from the
     * protobuf reply.
     */
    var orderAmount: String? = null
    var remainingCash: String? = null
}

class Order

/** One order as the order lists show it; action 1 is a buy. */
class OrderCompose(var showExecutedAllQty: String? = null, var price: String? = null, var action: Int? = null)

class BidSize
