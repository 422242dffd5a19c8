/*
 * init stores the form's deal info and optional fill data, clears the filled flag, and requests
 * the counter's order info. Quotes arrive through onQuoteDetail. After each quote or order-info
 * answer, fillWhenReady publishes the fill data, but only the first time both are present after an
 * init. The setters write straight into the shared DealInfoBean. All LiveData values are set with
 * setValue, so every call must come on the main thread.
 */
package com.melritec.android.mdtrade.export.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.ResultCallback
import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.common.utils.NotificationHelper
import com.melritec.trade.R

/**
 * State of one order form: the deal info, the counter's quote (from DealQuotePresenter) and its
 * order info (from the trade server). Once both have arrived the fill data is published, which
 * fills the form.
 */
class StockDealViewModel : ViewModel() {
    private var dealInfo = DealInfoBean()
    private var fillData: DealFillOriginData? = null
    /**
     * Blocks a second fill when later quotes arrive; init resets it so a new form is filled again.
     */
    private var filled = false
    private var realTimeRefresh = false
    private val quoteDetail = MutableLiveData<BaseQuoteDetail>()
    private val orderStockInfo = MutableLiveData<OrderStockInfo>()
    private val fillOriginData = MutableLiveData<DealFillOriginData?>()
    private val dealType = MutableLiveData<String>()
    private val coupon = MutableLiveData<String?>()

    /** Starts the form for [info]; [fill] pre-fills it once the quote and the order info are in. */
    fun init(info: DealInfoBean, fill: DealFillOriginData? = null) {
        dealInfo = info
        fillData = fill
        filled = false
        requestOrderInfo(info.counterId)
    }

    fun getDealInfo(): DealInfoBean = dealInfo

    fun getForceOnlyRth(): String? = dealInfo.force_only_rth

    fun getQuoteDetailLiveData(): LiveData<BaseQuoteDetail> = quoteDetail

    fun getOrderStockInfoLiveData(): LiveData<OrderStockInfo> = orderStockInfo

    fun getFillOriginDataLiveData(): LiveData<DealFillOriginData?> = fillOriginData

    fun getDealTypeLiveData(): LiveData<String> = dealType

    /** The applied coupon's id; null when none. */
    fun getCouponLiveData(): LiveData<String?> = coupon

    /** True when the last quote came from the subscription rather than a first load. */
    fun isRealTimeRefresh() = realTimeRefresh

    /**
     * Both values must be non-null. A failed or empty order-info answer keeps this false until a
     * later request succeeds.
     */
    fun isReady() = quoteDetail.value != null && orderStockInfo.value != null

    fun getDefaultPrice(): String? = quoteDetail.value?.lastDone

    /**
     * realTime is kept for isRealTimeRefresh. Every quote, live or first, updates the LiveData,
     * but the form is filled only once.
     */
    fun onQuoteDetail(detail: BaseQuoteDetail, realTime: Boolean) {
        realTimeRefresh = realTime
        quoteDetail.value = detail
        fillWhenReady()
    }

    /** [notify]: tell the deal-type observers. */
    fun setDealType(dealType: String, notify: Boolean = true) {
        dealInfo.dealType = dealType
        // With notify false, only the deal info changes and observers keep the old deal type.
        if (notify) this.dealType.value = dealType
    }

    fun setInputPrice(price: String) {
        dealInfo.inputPrice = price
    }

    fun setInputQty(qty: String) {
        dealInfo.inputQty = qty
    }

    /** Fills the form again with its defaults. */
    fun resetInput() {
        // Publishes empty defaults regardless of the filled flag, so the form refills even after
        // its first fill.
        fillOriginData.value = DealFillOriginData()
    }

    fun onCouponUpdated() {
        // Publishes the id that DealInfoBean.resetCoupon kept, which is null if it dropped the
        // coupon.
        coupon.value = dealInfo.couponId
    }

    fun onCouponCleared() {
        coupon.value = null
    }

    fun onCouponInvalid() {
        coupon.value = null
        NotificationHelper.showToast(R.string.trade_coupon_invalid)
    }

    fun requestOrderInfo(counterId: String?) {
        TradeApi.TradeApiHolder.instance().getOrderStockInfo(counterId).enqueue(object : ResultCallback<OrderStockInfo> {
            override fun onReqSuccess(data: OrderStockInfo?) {
                // A successful reply with null data also lands here, which keeps isReady false.
                orderStockInfo.value = data
                fillWhenReady()
            }

            override fun onReqFailed(code: Int, message: String?) {
                // Only shows a toast; the form stays unfilled until a later request succeeds.
                NotificationHelper.showToast(message)
            }
        })
    }

    /** The account's data changed: its grants and currency may have too. */
    fun onDataCenterChanged() {
        // Requests the order info again. Because filled stays true, the new grants update the
        // LiveData without refilling the form.
        requestOrderInfo(dealInfo.counterId)
    }

    private fun fillWhenReady() {
        if (isReady() && !filled) {
            filled = true
            // Fill data passed to init wins; without it, the form gets all-null defaults.
            fillOriginData.value = fillData ?: DealFillOriginData()
        }
    }
}
