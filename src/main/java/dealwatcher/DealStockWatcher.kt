/*
 * The interface holds no state. Most payloads are nullable, so an override must treat null as a
 * possible value, including for the Boolean flags.
 */
package dealwatcher

import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.StockBidAskDepths

/**
 * Changes on an order form that its parts listen to. Every callback does nothing by default, so a
 * listener overrides only what it reacts to.
 */
interface DealStockWatcher {
    /**
     * Unlike onPriceChanged, this carries a needAnim flag; both take the price as nullable text.
     */
    fun onPriceChangedWithAnim(price: String?, assignPrice: Boolean?, needAnim: Boolean?) {}

    fun onOrderTypeChanged(changeByOrderType: Boolean) {}

    fun onQuoteLoaded() {}

    fun onPositionChanged() {}

    fun onRthChanged(rth: String?) {}

    fun onOrderSubmitted() {}

    fun onLongTermChanged(longterm: Int) {}

    /**
     * Quantity and amount arrive as nullable Doubles, while prices arrive as text.
     */
    fun onQuantityChanged(qty: Double?) {}

    fun onAccountChanged(account: CapitalAccountItem?) {}

    fun onInputReset() {}

    fun onAssetsChanged() {}

    fun onAmountChanged(amount: Double?) {}

    fun onMarketChanged() {}

    fun onDepthsChanged(item: StockBidAskDepths?) {}

    fun onDealFill(data: DealFillOriginData?) {}

    fun onRefreshRequest(refreshAll: Boolean?) {}

    fun onStockChanged(counterId: String?, stockName: String?, direction: String?) {}

    fun onTradeStateChanged() {}

    fun onDataRefresh(isRefresh: Boolean?) {}

    fun onDepthItemSelected(item: StockBidAskDepths?) {}

    fun onRefreshChanged(isRefresh: Boolean) {}

    fun onUpdate() {}

    fun onManualChange(isChangeByManual: Boolean) {}

    fun onAdditionTypeChanged(additionType: Int) {}

    fun onPriceChanged(price: String?, assignPrice: Boolean?) {}

    fun onKeyboardDismissed() {}

    fun onPageShown() {}
}
