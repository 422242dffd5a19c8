/*
 * Implements the trade module's order service, but only showOrderControl does real work. It builds
 * an alert dialog from the composed order, and both the Cancel button and cancelling the dialog
 * (for example with back) go to the control listener's cancel. Tapping Cancel dismisses the dialog
 * rather than cancelling it, so cancel runs once either way. The view factories each return a new
 * StockDetailOrderProviderView. Every other query answers with a fixed empty, false, zero or null
 * value, so callers get no orders, no statuses and no filtering. No state is kept between calls.
 */
package global.melritec.android.service

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.Order
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.inter.OrderWatcher
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.view.StockDetailOrderProviderView
import com.melritec.core.network.TrackLogData
import global.melritec.android.R

/**
 * The app's order service: shows an order's control dialog.
 */
class AppOrderService : OrderService {
    override fun init(context: Context?) {}

    /** A dialog with the order's filled quantity and price; closing it cancels the control. */
    override fun showOrderControl(activity: FragmentActivity?, order: OrderCompose?, iOrderControlListener: OrderService.OrderControlListener?) {
        // Without an activity there is nothing to host the dialog, and without an order there is
        // nothing to show. The call then returns silently and the listener is never told.
        if (activity == null || order == null) return
        // The message puts the quantity before the price: a showExecutedAllQty of 100 and a price
        // of 12.5 give "100 @ 12.5".
        AlertDialog.Builder(activity)
            .setTitle(R.string.router_order)
            .setMessage("${order.showExecutedAllQty} @ ${order.price}")
            .setNegativeButton(android.R.string.cancel) { _, _ -> iOrderControlListener?.cancel() }
            .setOnCancelListener { iOrderControlListener?.cancel() }
            .show()
    }

    override fun refresh(refreshWealth: Boolean) {}
    /**
     * Each view factory builds a new StockDetailOrderProviderView for the given context, so the
     * three callers share one view type but never one instance.
     */
    override fun createStockOrderView(context: Context) = StockDetailOrderProviderView(context)
    override fun createOrderProviderView(context: Context) = StockDetailOrderProviderView(context)
    /**
     * Returns an empty mutable list however many orders come in, and the tracking data is ignored.
     */
    override fun composeOrders(orders: List<Order>?, trackLogData: TrackLogData?): MutableList<OrderCompose> = mutableListOf()
    /**
     * All four status checks answer false for any status, so no order ever counts as active,
     * waiting, filled or modifiable.
     */
    override fun isOrderActive(orderStatus: String?) = false
    override fun isOrderWaiting(orderStatus: String?) = false
    override fun isOrderFilled(orderStatus: String?) = false
    override fun isOrderModifiable(orderStatus: String?) = false
    /**
     * Status text is empty for every input, and getOrderStatusCode returns 0 for every status.
     */
    override fun getOrderStatusText(counterId: String?, darkOrder: Boolean, tradeStatus: Int?, trade_sub_status: Int?, orderInfoSupport: Set<String>?) = ""
    override fun getOrderStatusCode(status: String?) = 0
    override fun isMarketOrderType(orderType: String?) = false
    override fun showOrderListDialog(underlyingCounterId: String?, fragmentManager: FragmentManager) {}
    override fun createOrderView(context: Context) = StockDetailOrderProviderView(context)
    override fun showOrderHistory(context: Context?) {}
    /**
     * Placing an order does nothing and never invokes callback, so a caller waiting on it for
     * success or failure gets no answer.
     */
    override fun placeOrder(
        exchange: String?, price: String?, qty: String, dealType: String, mTotalPrice: Double?, mFinancingInclude: String?,
        currencyBalance: Double, orderAction: Int, forceOnlyRth: String?, dealInfoBean: DealInfoBean, orderStockInfo: OrderStockInfo?,
        tradeStatus: Int?, tradeStatusTrade: Int?, subStatus: Int?, tradeSubStatus: Int?, latency: Boolean?, fragmentActivity: FragmentActivity,
        showDoubleCheck: Boolean, commission: String?, platform: String?, third: String?, pageTag: String?,
        callback: (success: Boolean, orderRes: Order, msg: String, qty: Int) -> Unit,
    ) {}
    override fun supportsOrderLimit(counterId: String?) = false
    override fun requestAssetRefresh(refreshWealth: Boolean, refreshDataResult: OrderService.OrderRefreshCallback?) {}
    override fun getStatusDescription(context: Context?, orderStatus: String?): String? = null
    override fun isCounterTradable(counterId: String?) = false
    override fun getOrderActionLabels(context: Context?, order: Order?): Array<String> = emptyArray()
    /**
     * Watchers are neither stored nor notified, so removing one has nothing to undo.
     */
    override fun observeOrders(lifecycleOwner: LifecycleOwner?, orderWatcher: OrderWatcher) {}
    override fun removeOrderWatcher(orderWatcher: OrderWatcher) {}
    /**
     * A per-counter lookup gives an empty list, while getAllOrders gives null. Callers must
     * therefore treat both empty and null as no orders.
     */
    override fun getOrdersByCounter(mCounterId: String?): MutableList<Order> = mutableListOf()
    /**
     * The currency and market filters return null, while the underlying filter returns an empty
     * list, whatever is passed in.
     */
    override fun filterOrdersByCurrency(orders: List<Order>?, currency: String?): List<Order>? = null
    override fun filterOrdersByMarket(orders: List<Order>?, market: String?): List<Order>? = null
    override fun filterOrdersByUnderlying(underlyingCounterId: String?, orders: List<Order>?): List<Order> = emptyList()
    override fun getOrderStatusColor(context: Context?, orderStatus: String?) = 0
    override fun getAllOrders(): MutableList<Order>? = null
    override fun formatOrderCodes(orders: List<OrderCompose>?, needBrackets: Boolean?): String? = null
}
