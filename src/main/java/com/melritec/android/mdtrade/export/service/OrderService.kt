/*
 * Declares the order service contract as an ARouter IProvider: order views and dialogs,
 * classification of order status strings, placing orders, refreshing assets, filtering order lists
 * and watching orders. observeOrders registers an OrderWatcher, with removeOrderWatcher as the
 * matching removal. Placing and controlling an order report back through callbacks rather than
 * return values. The two nested listener types give every method except onOrderUpdated an empty
 * default, so implementers override only what they need.
 */
package com.melritec.android.mdtrade.export.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.OrderWatcher
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.core.network.TrackLogData

interface OrderService : IProvider {

    fun refresh(refreshWealth: Boolean)

    fun createStockOrderView(context: Context): StockDetailOrderProviderView

    fun createOrderProviderView(context: Context): StockDetailOrderProviderView

    /**
     * Turns raw orders into OrderCompose entries; the input list may be null and the result is
     * mutable.
     */
    fun composeOrders(orders: List<Order>?, trackLogData: TrackLogData?): MutableList<OrderCompose>

    fun isOrderActive(orderStatus: String?) : Boolean

    fun isOrderWaiting(orderStatus: String?) : Boolean

    fun isOrderFilled(orderStatus: String?) : Boolean

    fun isOrderModifiable(orderStatus: String?) : Boolean

    /**
     * Status text depends on the counter, the dark order flag, both status codes and the set of
     * supported order info keys, and any of these except darkOrder may be null.
     */
    fun getOrderStatusText(counterId: String?, darkOrder: Boolean, tradeStatus: Int?, trade_sub_status: Int?, orderInfoSupport: Set<String>?): String

    fun getOrderStatusCode(status: String?) : Int

    fun isMarketOrderType(orderType: String?) : Boolean

    fun showOrderListDialog(underlyingCounterId: String?, fragmentManager: FragmentManager)

    fun createOrderView(context: Context): StockDetailOrderProviderView

    fun showOrderHistory(context: Context?)

    /**
     * The outcome comes back through the callback as a success flag, the Order, a message and an
     * integer quantity, while qty itself is passed in as a string.
     */
    fun placeOrder(
        exchange: String?,
        price: String?,
        qty: String,
        dealType: String,
        mTotalPrice: Double?,
        mFinancingInclude: String?,
        currencyBalance: Double,
        orderAction: Int,
        forceOnlyRth: String?,
        dealInfoBean: DealInfoBean,
        orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?,
        tradeStatusTrade: Int?,
        subStatus: Int?,
        tradeSubStatus: Int?,
        latency: Boolean?,
        fragmentActivity: FragmentActivity,
        showDoubleCheck: Boolean,
        commission: String?,
        platform: String?,
        third: String?,
        pageTag: String?,
        callback: (success: Boolean,orderRes: Order,msg: String,qty: Int) -> Unit
    )

    fun supportsOrderLimit(counterId: String?): Boolean

    /**
     * refreshDataResult is nullable, and both of its methods default to doing nothing.
     */
    fun requestAssetRefresh(refreshWealth: Boolean, refreshDataResult: OrderRefreshCallback?)

    fun showOrderControl(activity: FragmentActivity?, order: OrderCompose?, iOrderControlListener: OrderControlListener?)

    fun getStatusDescription(context: Context?, orderStatus: String?): String?

    fun isCounterTradable(counterId: String?): Boolean

    fun getOrderActionLabels(context: Context?, order: Order?): Array<String>

    fun observeOrders(lifecycleOwner: LifecycleOwner?, orderWatcher: OrderWatcher)

    fun removeOrderWatcher(orderWatcher: OrderWatcher)

    fun getOrdersByCounter(mCounterId: String?): MutableList<Order>

    fun filterOrdersByCurrency(orders: List<Order>?, currency: String?): List<Order>?

    fun filterOrdersByMarket(orders: List<Order>?, market: String?): List<Order>?

    fun filterOrdersByUnderlying(underlyingCounterId: String?, orders: List<Order>?): List<Order>

    fun getOrderStatusColor(context: Context?, orderStatus: String?): Int

    fun getAllOrders(): MutableList<Order>?

    fun formatOrderCodes(orders: List<OrderCompose>?, needBrackets: Boolean?): String?

    interface OrderControlListener {
        // This is the only method here without a default body, so every implementer must handle
        // updated orders.
        fun onOrderUpdated(order: OrderCompose?)

        fun onOrderError(code: Int?, msg: String?) {}

        fun cancel() {}
    }

    interface OrderRefreshCallback {
        fun onSuccess() {}

        fun onFailure(code: Int?, msg: String?) {}
    }

}
