/*
 * A test form built on BaseDealStockFragment that takes its counter id and name from the fragment
 * arguments and uses only a quick quantity input. initParams must run first, because it creates
 * the DealInfoBean and the StockDealViewModel that the base class then works with. The base class
 * reads outside input through getInputDealInfo and pushes results back through applyFillData,
 * updateQty and refreshOrderType. The public fields keep whatever those calls delivered, so a test
 * can feed values in and read back what arrived.
 */
package com.melritec.mdtrade

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.mdtrade.fragment.BaseDealStockFragment
import com.melritec.mdtrade.widget.normal.DealQuickQtyInputView

/** README example: an order form for the counter in its arguments, with the quick quantity input. */
class ExampleDealFragment : BaseDealStockFragment<ExampleDealBinding>() {
    val pendingInput = DealInfoBean() // values handed in from outside (e.g. "buy at 190"), each used by one fill
    var filled: DealFillOriginData? = null
    var qty = 0.0
    var orderTypeRefreshes = 0

    override fun initParams() {
        // Both keys are read through requireArguments(), so the fragment throws if it is created
        // without arguments. A missing key reaches DealInfoBean as null.
        mDealInfoBean = DealInfoBean(requireArguments().getString(counterIdKey), requireArguments().getString(nameKey))
        // The view model is scoped to this fragment and is initialised with the same bean instance
        // that mDealInfoBean holds.
        stockDealViewModel = ViewModelProvider(this)[StockDealViewModel::class.java].also { it.init(mDealInfoBean) }
    }

    /**
     * The quick input is the form's only main view, and its events go to the inherited
     * inputListener.
     */
    override fun initMainViews() = mBinding.qtyInput.setOnInputListener(inputListener)
    override fun initSideViews() {}
    override fun initPresenterViews() {}
    /**
     * Returns the same object every time, so values a test puts in pendingInput are what the base
     * class reads.
     */
    override fun getInputDealInfo() = pendingInput
    override fun applyFillData(data: DealFillOriginData) { filled = data }
    override fun updateQty(qty: Double) { this.qty = qty }
    override fun updatePrice(price: String, fromInput: Boolean) {}
    override fun isInDrawer() = false
    override fun onOrderStockInfoChanged() {}
    override fun updateInputState(isRealTimeRefresh: Boolean) {}
    /**
     * Counts each call so a test can check how often the base class asked for an order-type
     * refresh.
     */
    override fun refreshOrderType(changeByOrderType: Boolean) { orderTypeRefreshes++ }
    override fun updateForceOnlyRth(forceOnlyRth: String) {}
}

/** The form's binding (what the data-binding compiler would generate): just the quick input. */
class ExampleDealBinding(val qtyInput: DealQuickQtyInputView) : ViewDataBinding(null as Any?, qtyInput, 0) {
    /**
     * Every binding hook does nothing or returns false: the binding observes no fields and holds
     * no variables.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false

    /**
     * Takes the same arguments as a generated inflate but uses only the inflater's context; parent
     * and attach are ignored.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ExampleDealBinding(DealQuickQtyInputView(inflater.context, null))
    }
}
