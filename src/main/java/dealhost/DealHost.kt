/*
 * Declares the contract between an order form and its parts. DealWatcher parts register with
 * addWatcher and removeWatcher. Through the host they read the form's data, view model, quote
 * detail and fragment plumbing, and push quantity, price, fill data and order type changes back
 * into it.
 */
package dealhost

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.uiLib.keyboard.KeyboardUtil
import dealwatcher.DealStockWatcher
import lb.quote.gateway.QuoteDepthOuterClass

/** A part of an order form registered with its host. */
interface DealWatcher : DealStockWatcher

/**
 * The order form as its parts see it. BaseDealStockFragment implements the shared members; the
 * form-specific ones (the update*, apply* and refresh* members, isInDrawer, getInputDealInfo) are
 * left to the concrete form.
 */
interface DealHost {
    fun setPositionName(positionName: String?)

    fun trackPositionClick(positionName: String?, extraParameters: Map<String, String>?)

    fun onPreview()

    fun onCounterIdChanged(counterId: String?)

    /**
     * Pairs with removeWatcher, which a part calls to stop receiving form events.
     */
    fun addWatcher(watcher: DealWatcher)

    fun removeWatcher(watcher: DealWatcher)

    /**
     * Nullable, so parts must cope with a form that has no keyboard.
     */
    fun getKeyboard(): KeyboardUtil?

    fun hideKeyboard()

    /**
     * Non-null, unlike getInputDealInfo.
     */
    fun getDealInfo(): DealInfoBean

    fun getStockName(): String?

    fun getCounterId(): String?

    fun getForceOnlyRth(): String?

    fun hasViewModel(): Boolean

    fun isSilent(): Boolean

    fun isDealMode(): Boolean

    fun isAttachedToHost(): Boolean

    fun getQuoteDetail(): BaseQuoteDetail?

    fun getHostLifecycleOwner(): LifecycleOwner?

    fun getHostActivity(): FragmentActivity?

    fun getDealFragmentManager(): FragmentManager?

    fun getDefaultTabIndex(): Int

    /**
     * Returns a DealParams, the same snapshot type that DealParamsFactory builds from a
     * StockDealViewModel.
     */
    fun getDealParams(): DealParams

    fun responseQuoteDepth(data: QuoteDepthOuterClass.QuoteDepth?)

    fun shouldRetry(): Boolean

    fun getOrderStockInfo(): OrderStockInfo?

    fun isReady(): Boolean

    fun getViewModel(): StockDealViewModel

    /**
     * Quantity arrives as a number, while updatePrice takes text.
     */
    fun updateQty(qty: Double)

    /** [fromInput]: the price was typed by the user rather than set by the form. */
    fun updatePrice(price: String, fromInput: Boolean)

    fun isInDrawer(): Boolean

    /** Values handed to the form from outside (price, deal type, quantity ...), each taken by one fill. */
    fun getInputDealInfo(): DealInfoBean?

    fun onOrderStockInfoChanged()

    fun updateInputState(isRealTimeRefresh: Boolean)

    /** Shows the merged fill data on the form. */
    fun applyFillData(data: DealFillOriginData)

    fun refreshOrderType(changeByOrderType: Boolean)

    fun updateForceOnlyRth(forceOnlyRth: String)
}
