/*
 * Base order-entry fragment for stocks that serves as a DealHost, connecting a StockDealViewModel,
 * a DealQuotePresenter and a custom keyboard. onAttach calls initParams, prepares the keyboard and
 * registers for events. initViews later builds the presenter, runs the three abstract view
 * initializers and starts observing the view model. Fill-origin data from the view model goes
 * through fillOrderData, which merges one-shot values from getInputDealInfo, and then through
 * applyFillData. Subclasses must assign stockDealViewModel and mDealInfoBean before initViews
 * runs, because most members read them directly.
 */
package com.melritec.mdtrade.fragment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdmarket.export.util.MarketTrackUtils
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.manger.DealDataCenterManager
import com.melritec.android.mdtrade.export.util.DealRenderTracer
import com.melritec.android.mdtrade.export.util.TradeSupportUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.dataCenter.base.BaseDataCenter
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.js.JsTradeCouponSelected
import com.melritec.common.kotlin.extends_.toDoubleOrDefault
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.keyboard.KeyboardContainerNew
import com.melritec.common.uiLib.keyboard.KeyboardUtil
import com.melritec.common.utils.NotificationHelper
import com.melritec.common.utils.TradeSessionHelper
import com.melritec.mdtrade.quote.deal.DealQuotePresenter
import com.melritec.mdtrade.utils.DealPreviewUtils
import com.melritec.mdtrade.utils.DealTypeUtils
import com.melritec.mdtrade.widget.normal.DealInputWidget
import com.melritec.trade.R
import dealhost.DealHost
import dealhost.DealParams
import dealhost.DealParamsFactory
import dealhost.DealWatcher
import lb.quote.gateway.QuoteDepthOuterClass
import messagebus.EventBusHelper
import messagebus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tradeevent.QuestionnaireResultEvent
import tradeevent.RequestOrderInfoEvent

@BindEventBus
abstract class BaseDealStockFragment<T : ViewDataBinding> : BaseDealStockWatcherFragment<T>(), DealHost {
    /**
     * Stays null until initViews runs, so presenter calls made earlier are silently skipped by the
     * safe calls.
     */
    protected var presenter: DealQuotePresenter? = null

    protected lateinit var keyboardUtil: KeyboardUtil
    protected lateinit var stockDealViewModel: StockDealViewModel
    protected lateinit var mDealInfoBean: DealInfoBean
    /**
     * Quantity text is converted to a number here, while price text is passed through as a string
     * together with a true flag.
     */
    protected val inputListener = object : DealInputWidget.OnInputListener {
        override fun onQtyInput(qty: String) {
            updateQty(qty.toDoubleOrDefault())
        }

        override fun onPriceInput(price: String) {
            updatePrice(price, true)
        }

    }

    override fun initDataBinding() {}

    abstract fun initParams()

    abstract fun initSideViews()

    abstract fun initPresenterViews()

    abstract fun initMainViews()

    override fun setPositionName(positionName: String?) {
        trackPositionClick(positionName, null)
    }

    override fun trackPositionClick(positionName: String?, extraParameters: Map<String, String>?) {
        // The first tracking argument picks one of two page labels, depending on whether the
        // fragment is shown in a drawer.
        MarketTrackUtils.trackClick(if (isInDrawer()) "下单抽屉" else "订单设置", positionName, getCounterId(), getStockName(), extraParameters)
    }

    override fun onPreview() {
        // The keyboard is hidden before the preview opens in this fragment's child fragment
        // manager, and the click is tracked afterwards.
        keyboardUtil.hide()
        DealPreviewUtils.showPreview(stockDealViewModel, getDealFragmentManager()) { coupon: JsTradeCouponSelected? ->
            // 按重置优惠券的结果刷新预览
            when (mDealInfoBean.resetCoupon(coupon)) {
                // A resetCoupon result other than 1, 2 or 3 causes no view model call.
                1 -> stockDealViewModel.onCouponUpdated()
                2 -> stockDealViewModel.onCouponCleared()
                3 -> stockDealViewModel.onCouponInvalid()
            }
        }
        setPositionName("预览按钮")
    }

    /**
     * Only drops the quote subscription for the given counter. onDestroy passes the current
     * counter here to end its feed.
     */
    override fun onCounterIdChanged(counterId: String?) {
        presenter?.unsubscribe(counterId)
    }

    /**
     * Teardown runs in this order: unsubscribe the current counter's quotes, unregister from the
     * event bus, release the trade session, then detach the data-center listener added in
     * observeViewModel.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCounterIdChanged(getCounterId())
        EventBusHelper.unregister(this)
        TradeSessionHelper.release()
        DealDataCenterManager.removeDataChangedListener(dataCallback)
    }

    /**
     * Builds the keyboard only when the context is an Activity; otherwise keyboardUtil stays
     * uninitialized and getKeyboard returns null. The guard makes repeat calls from onAttach and
     * getKeyboard harmless.
     */
    protected open fun initKeyboard() {
        if (!isKeyboardInitialized()) {
            (context as? Activity)?.let {
                keyboardUtil = KeyboardUtil(it, KeyboardContainerNew(it), true)
                    .apply { setEnabled(true) }
            }
        }
    }

    override fun initViews() {
        // The presenter is created before the abstract initializers run, so they can already reach
        // it through presenter.
        presenter = DealQuotePresenter(stockDealViewModel, this, viewLifecycleOwner)
        initMainViews()
        initSideViews()
        initPresenterViews()
        observeViewModel()
        DealRenderTracer.let { it.mark(it.getTraceKey(stockDealViewModel), "渲染完成") }
    }

    /**
     * Restores the default deal type without the second flag, then clears price and quantity text
     * before resetting the remaining input state.
     */
    fun resetDealState() {
        stockDealViewModel.setDealType(DealTypeUtils.getDefaultDealType(stockDealViewModel), false)
        stockDealViewModel.setInputPrice("")
        stockDealViewModel.setInputQty("")
        stockDealViewModel.resetInput()
    }

    /**
     * True only while the fragment is added, not detached, and its activity exists and is not
     * finishing.
     */
    fun isAlive(): Boolean = isAdded && !isDetached && activity != null && !activity!!.isFinishing

    override fun addWatcher(watcher: DealWatcher) {
        // Duplicate watchers are ignored, so each watcher appears in listeners at most once.
        if (listeners.contains(watcher)) return
        listeners.add(watcher)
    }

    override fun removeWatcher(watcher: DealWatcher) {
        listeners.remove(watcher)
    }

    fun notifyCounterChange(counterId: String?) {
        presenter?.onCounterChanged(counterId)
    }

    fun subscribeQuote(counterId: String?) {
        presenter?.subscribe(counterId)
    }

    fun isKeyboardInitialized() = this::keyboardUtil.isInitialized

    /**
     * The first let only triggers lazy initialization and yields Unit. takeIf then checks whether
     * keyboardUtil now exists, and only in that case is it returned.
     */
    override fun getKeyboard(): KeyboardUtil? =
            let { initKeyboard() }.takeIf { isKeyboardInitialized() }
                ?.let { keyboardUtil }

    override fun hideKeyboard() {
        getKeyboard()?.hide()
    }

    override fun getDealInfo(): DealInfoBean = stockDealViewModel.getDealInfo()

    /**
     * Both name and counter id fall back to an empty string when the view model is not set yet.
     * Unlike these, getDealInfo and getForceOnlyRth throw the lateinit access exception in that
     * state.
     */
    override fun getStockName(): String? = if (this::stockDealViewModel.isInitialized) stockDealViewModel.getDealInfo().stockName else ""

    override fun getCounterId(): String? = if (hasViewModel()) stockDealViewModel.getDealInfo().counterId else ""

    override fun getForceOnlyRth(): String? = stockDealViewModel.getForceOnlyRth()

    override fun hasViewModel() = this::stockDealViewModel.isInitialized

    override fun isSilent() = false

    override fun isDealMode() = true

    override fun isAttachedToHost() = isAdded

    /**
     * Returns the last value posted to the live data, which is null before the first quote detail
     * arrives.
     */
    override fun getQuoteDetail(): BaseQuoteDetail? = stockDealViewModel.getQuoteDetailLiveData().value

    override fun getHostLifecycleOwner(): LifecycleOwner? = this

    override fun getHostActivity(): FragmentActivity? = getActivity()

    override fun getDealFragmentManager(): FragmentManager? = childFragmentManager

    override fun getDefaultTabIndex() = 0

    override fun getDealParams(): DealParams = DealParamsFactory.create(getCounterId(), stockDealViewModel)

    override fun responseQuoteDepth(data: QuoteDepthOuterClass.QuoteDepth?) {}

    /**
     * initParams runs before initKeyboard and before event registration, so the view model is
     * available once events start arriving.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initParams()
        initKeyboard()
        EventBusHelper.register(this)
    }

    override fun shouldRetry() = false

    /**
     * Registered in observeViewModel and removed in onDestroy. Each data-center change tells the
     * view model to refresh.
     */
    val dataCallback = BaseDataCenter.OnDataChangedListener { stockDealViewModel.onDataCenterChanged() }

    fun checkCounterSupported() {
        // The toast appears only when a counter id is present and trade support rejects it. An
        // empty id passes without warning.
        if (!TextUtils.isEmpty(mDealInfoBean.counterId) && !TradeSupportUtils.isDealSupported(mDealInfoBean.counterId)) {
            NotificationHelper.showToast(R.string.market_counter_id_unsupport_deal)
        }
    }

    fun syncDealInfo() {
        DealDataCenterManager.updateDealInfo(mDealInfoBean)
    }

    /**
     * A user-entered price wins only if it parses above zero. For example, "12.5" replaces
     * data.price and is then cleared so it applies once. With "0" it is ignored, and the view
     * model default is used only if data.price is empty. Deal type follows the same pattern: take
     * and clear a non-empty input value, otherwise default only when data has none.
     */
    open fun fillOrderData(data: DealFillOriginData) {
        val inputDealInfo = getInputDealInfo()
        val inputPrice = inputDealInfo?.inputPrice
        if (!TextUtils.isEmpty(inputPrice) && inputPrice.toDoubleOrDefault() > 0.0) {
            data.price = inputPrice
            inputDealInfo?.inputPrice = null
        } else if (TextUtils.isEmpty(data.price)) {
            data.price = stockDealViewModel.getDefaultPrice()
        }
        val dealType = inputDealInfo?.dealType
        if (!TextUtils.isEmpty(dealType)) {
            data.dealType = dealType
            inputDealInfo?.dealType = null
        } else if (TextUtils.isEmpty(data.dealType)) {
            data.dealType = DealTypeUtils.getDefaultDealType(stockDealViewModel)
        }
        val inputQty = inputDealInfo?.inputQty
        if (!TextUtils.isEmpty(inputQty)) {
            data.qty = inputQty
            inputDealInfo?.inputQty = null
        } else if (TextUtils.isEmpty(data.qty) && (stockDealViewModel.isReady() || QuoteUtils.isSingleShareLot(getCounterId()))) {
            data.qty = "1"
        }
        // Submitted price and the regular-trading-hours flag have no default; they are copied and
        // cleared only when an input value exists.
        val submittedPrice = inputDealInfo?.submitted_price
        if (!TextUtils.isEmpty(submittedPrice)) {
            data.submitPrice = submittedPrice
            inputDealInfo?.submitted_price = null
        }
        val forceOnlyRth = inputDealInfo?.force_only_rth
        if (!TextUtils.isEmpty(forceOnlyRth)) {
            data.forceOnlyRth = forceOnlyRth
            inputDealInfo?.force_only_rth = null
        }
    }

    open fun refreshDetail(counterId: String?, detail: BaseQuoteDetail?) {
        // The presenter's state is reset before refreshing, so data from a previous counter is not
        // mixed with the new detail.
        presenter?.reset()
        presenter?.refresh(counterId, detail)
    }

    open fun observeViewModel() {
        // Each observer is tied to the view lifecycle and also checks isAdded, so late emissions
        // after detach do nothing.
        stockDealViewModel.getQuoteDetailLiveData().observe(viewLifecycleOwner) {
            if (isAdded) {
                dispatchRefresh(stockDealViewModel.isRealTimeRefresh())
            }
        }

        stockDealViewModel.getOrderStockInfoLiveData().observe(viewLifecycleOwner) {
            if (isAdded) {
                onOrderStockInfoChanged()
            }
        }

        // A null emission is replaced with an empty DealFillOriginData, so fillOrderData still
        // applies its defaults before rendering and the render trace is finished.
        stockDealViewModel.getFillOriginDataLiveData().observe(viewLifecycleOwner) { originData: DealFillOriginData? ->
            if (!isAdded) return@observe
            updateInputState(stockDealViewModel.isRealTimeRefresh())
            if (!isSilent()) {
                (originData ?: DealFillOriginData()).run {
                    fillOrderData(this)
                    applyFillData(this)
                    val traceKey = DealRenderTracer.getTraceKey(stockDealViewModel)
                    DealRenderTracer.mark(traceKey, "页面渲染完成")
                    DealRenderTracer.finish(traceKey)
                }
            }
        }

        // isSilent is false in this class, so the data-center listener is registered unless a
        // subclass overrides it.
        if (!isSilent()) {
            DealDataCenterManager.addDataChangedListener(dataCallback)
        }
    }

    override fun getOrderStockInfo(): OrderStockInfo? = stockDealViewModel.getOrderStockInfoLiveData().value

    override fun isReady(): Boolean {
        return if (this::stockDealViewModel.isInitialized) stockDealViewModel.isReady() else false
    }

    override fun getViewModel(): StockDealViewModel {
        return stockDealViewModel
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onQuestionnaireResultEvent(questionnaireResult: QuestionnaireResultEvent?) {
        // Only an explicit pass counts; a null event or passed not equal to true changes nothing.
        // On a pass, the OTC, WT and SPAC flags are set on the cached order info, and fresh order
        // info is requested.
        if (questionnaireResult?.passed == true) {
            getOrderStockInfo()?.setOtcGranted(true)
            getOrderStockInfo()?.setWTGranted(true)
            getOrderStockInfo()?.setSPACGranted(true)
            stockDealViewModel.requestOrderInfo(mDealInfoBean.counterId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onRequestOrderInfoEvent(event: RequestOrderInfoEvent?) {
        // Any non-null event triggers a new order-info request for the current counter.
        if (event != null) {
            stockDealViewModel.requestOrderInfo(mDealInfoBean.counterId)
        }
    }

    override fun receiveEvent(messageEvent: MessageEvent<*>?) {
        super.receiveEvent(messageEvent)
        // Two message codes are handled here. A non-empty string payload sets the deal type and
        // refreshes order types, or sets the force-only-RTH value on the deal info and in the UI.
        // Empty or non-string payloads are ignored.
        if ("code_change_deal_type" == messageEvent?.code) {
            (messageEvent.data as? String)?.takeIf { it.isNotEmpty() }?.let { dealType ->
                stockDealViewModel.setDealType(dealType)
                refreshOrderType(false)
            }
        } else if ("code_change_force_only_rth" == messageEvent?.code) {
            (messageEvent.data as? String)?.takeIf { it.isNotEmpty() }?.let {
                stockDealViewModel.getDealInfo().force_only_rth = it
                updateForceOnlyRth(it)
            }
        }
    }

    companion object {
        val showTitleKey = "show_title"
        val stockInfoKey = "stock_info"
        val dealInfoKey = "deal_info"
        val nameKey = "name"
        val directionKey = "direction"
        val pageKey = "page"
        val counterIdKey = "counter_id"
        val whitOriginalDataKey = "whitOriginalData"
        val gridOrderKey = "gridOrder"
        val optionStrategyLegKey = "option_strategy_leg"
        val orderKey = "order"
        val stockDetailKey = "stock_detail"
        val dealFillOriginDataKey = "deal_fill_origin_data"
        val outSupportQtyAmountCutKey = "out_support_qty_amount_cut"
    }
}
