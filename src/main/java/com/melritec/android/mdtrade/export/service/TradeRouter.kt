/*
 * Returns the route RouterManager gives for OrderService, looking it up again on every call.
 */
package com.melritec.android.mdtrade.export.service

import com.melritec.common.router.Route
import com.melritec.common.router.RouterManager

/** The trade module's services. */
object TradeRouter {
    fun orderService(): Route = RouterManager.service(OrderService::class.java)
}
