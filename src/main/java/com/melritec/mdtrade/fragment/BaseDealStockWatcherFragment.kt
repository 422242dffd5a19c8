/*
 * A fragment base that acts as a fan-out hub for trade-screen events. It implements
 * DealStockWatcher itself and passes each callback, with its arguments unchanged, to every watcher
 * held in listeners. Two callbacks differ from this pattern. onRefreshChanged goes through the
 * overridable dispatchRefresh. onUpdate is debounced through a main-looper Handler, which later
 * calls onUpdate on each listener. Any pending debounced update is dropped when the view is
 * destroyed.
 */
package com.melritec.mdtrade.fragment

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.databinding.ViewDataBinding

import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.base.MBaseFragment
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.StockBidAskDepths

import dealwatcher.DealStockWatcher

import java.util.concurrent.CopyOnWriteArrayList

@BindEventBus
abstract class BaseDealStockWatcherFragment<T : ViewDataBinding> : MBaseFragment<T>(), DealStockWatcher {
    /**
     * Copy-on-write: forEach walks a snapshot, so a watcher that adds or removes listeners while
     * handling a callback causes no ConcurrentModificationException, and the change applies from
     * the next dispatch. A watcher added twice receives each event twice.
     */
    protected val listeners = CopyOnWriteArrayList<DealStockWatcher>()
    /**
     * Bound to the main looper, so the debounced onUpdate always reaches listeners on the main
     * thread, whichever thread called onUpdate. The lambda captures this fragment, so queued
     * messages keep a reference to it until they are removed.
     */
    private val handler = Handler(Looper.getMainLooper()) { handleMessage(this, it) }

    /**
     * Every forwarding method here calls listeners in insertion order. If one listener throws, the
     * exception propagates and the listeners after it are not called for that event.
     */
    override fun onPriceChangedWithAnim(price: String?, assignPrice: Boolean?, needAnim: Boolean?) {
        listeners.forEach {
            it.onPriceChangedWithAnim(price, assignPrice, needAnim)
        }
    }

    override fun onOrderTypeChanged(changeByOrderType: Boolean) {
        listeners.forEach {
            it.onOrderTypeChanged(changeByOrderType)
        }
    }

    override fun onQuoteLoaded() {
        listeners.forEach {
            it.onQuoteLoaded()
        }
    }

    override fun onPositionChanged() {
        listeners.forEach {
            it.onPositionChanged()
        }
    }

    override fun onRthChanged(rth: String?) {
        listeners.forEach {
            it.onRthChanged(rth)
        }
    }

    override fun onOrderSubmitted() {
        listeners.forEach {
            it.onOrderSubmitted()
        }
    }

    override fun onLongTermChanged(longterm: Int) {
        listeners.forEach {
            it.onLongTermChanged(longterm)
        }
    }

    override fun onQuantityChanged(qty: Double?) {
        listeners.forEach {
            it.onQuantityChanged(qty)
        }
    }

    override fun onAccountChanged(account: CapitalAccountItem?) {
        listeners.forEach {
            it.onAccountChanged(account)
        }
    }

    override fun onInputReset() {
        listeners.forEach {
            it.onInputReset()
        }
    }

    override fun onAssetsChanged() {
        listeners.forEach {
            it.onAssetsChanged()
        }
    }

    override fun onAmountChanged(amount: Double?) {
        listeners.forEach {
            it.onAmountChanged(amount)
        }
    }

    override fun onMarketChanged() {
        listeners.forEach {
            it.onMarketChanged()
        }
    }

    override fun onDepthsChanged(item: StockBidAskDepths?) {
        listeners.forEach {
            it.onDepthsChanged(item)
        }
    }

    override fun onDealFill(data: DealFillOriginData?) {
        listeners.forEach {
            it.onDealFill(data)
        }
    }

    override fun onRefreshRequest(refreshAll: Boolean?) {
        listeners.forEach {
            it.onRefreshRequest(refreshAll)
        }
    }

    override fun onStockChanged(counterId: String?, stockName: String?, direction: String?) {
        listeners.forEach {
            it.onStockChanged(counterId, stockName, direction)
        }
    }

    override fun onTradeStateChanged() {
        listeners.forEach {
            it.onTradeStateChanged()
        }
    }

    override fun onDataRefresh(isRefresh: Boolean?) {
        listeners.forEach {
            it.onDataRefresh(isRefresh)
        }
    }

    override fun onDepthItemSelected(item: StockBidAskDepths?) {
        listeners.forEach {
            it.onDepthItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every pending message, including a scheduled refresh, so no debounced onUpdate
        // reaches listeners after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Goes through dispatchRefresh rather than forwarding directly, so a subclass can intercept
     * refresh changes.
     */
    override fun onRefreshChanged(isRefresh: Boolean) {
        dispatchRefresh(isRefresh)
    }

    // Coalesces bursts of update requests into a single dispatch after a short delay
    override fun onUpdate() {
        // Example: calls at 0, 10 and 20 ms each cancel the pending message and reschedule it.
        // Listeners then get a single onUpdate at about 52 ms. Dispatch happens only after 32 ms
        // pass with no new call.
        handler.removeMessages(REFRESH_WHAT)
        handler.sendEmptyMessageDelayed(REFRESH_WHAT, REFRESH_DELAY_MS)
    }

    override fun onManualChange(isChangeByManual: Boolean) {
        listeners.forEach {
            it.onManualChange(isChangeByManual)
        }
    }

    override fun onAdditionTypeChanged(additionType: Int) {
        listeners.forEach {
            it.onAdditionTypeChanged(additionType)
        }
    }

    override fun onPriceChanged(price: String?, assignPrice: Boolean?) {
        listeners.forEach {
            it.onPriceChanged(price, assignPrice)
        }
    }

    override fun onKeyboardDismissed() {
        listeners.forEach {
            it.onKeyboardDismissed()
        }
    }

    override fun onPageShown() {
        listeners.forEach {
            it.onPageShown()
        }
    }

    /**
     * An override that does not call super stops onRefreshChanged from reaching listeners.
     */
    open fun dispatchRefresh(isRefresh: Boolean) {
        listeners.forEach {
            it.onRefreshChanged(isRefresh)
        }
    }

    companion object {
        private const val REFRESH_WHAT = 1
        private const val REFRESH_DELAY_MS = 32L

        /**
         * Returns true for every message, including ones with another what, so no message falls
         * through to Handler's own handleMessage.
         */
        private fun handleMessage(fragment: BaseDealStockWatcherFragment<*>, msg: Message): Boolean {
            if (msg.what == REFRESH_WHAT) {
                for (listener in fragment.listeners) {
                    listener.onUpdate()
                }
            }
            return true
        }
    }
}
