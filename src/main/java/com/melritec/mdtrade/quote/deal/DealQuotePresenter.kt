/*
 * Polls one counter's quote at a time and hands each result to the view model, with a flag saying
 * whether an earlier quote was already shown. subscribe sets the current counter and fetches at
 * once. Each fetch's onComplete schedules the next fetch POLL_MS later, but only while that
 * counter is still current, so changing or clearing counterId ends the old loop. After the owner
 * is destroyed, bindLifecycle drops the reply and its onComplete, so nothing more is scheduled.
 */
package com.melritec.mdtrade.quote.deal

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import callback.ResultCallback
import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import dealhost.DealHost

/**
 * Keeps the order form's quote current: loads the subscribed counter's quote into the view model,
 * then again every [POLL_MS] while the owner lives. Starts with the form's counter.
 */
class DealQuotePresenter(private val vm: StockDealViewModel, private val host: DealHost, private val owner: LifecycleOwner) {
    private val handler = Handler(Looper.getMainLooper())
    private val poll = Runnable { fetch() }
    /**
     * Only the current counter's replies are delivered and only its loop reposts; null means
     * nothing is polled.
     */
    private var counterId: String? = null
    private var loaded = false

    init {
        subscribe(vm.getDealInfo().counterId)
    }

    fun subscribe(counterId: String?) {
        if (counterId.isNullOrEmpty()) return
        this.counterId = counterId
        // Removes a pending poll before fetching at once.
        handler.removeCallbacks(poll)
        fetch()
    }

    fun unsubscribe(counterId: String?) {
        // Any id other than the current one is ignored. Clearing counterId also stops an in-flight
        // fetch from delivering or rescheduling.
        if (counterId == this.counterId) {
            handler.removeCallbacks(poll)
            this.counterId = null
        }
    }

    fun onCounterChanged(counterId: String?) {
        // reset must run before subscribe so that the new counter's first quote is delivered with
        // loaded false.
        unsubscribe(this.counterId)
        reset()
        subscribe(counterId)
    }

    /** The next quote counts as a first load again. */
    fun reset() {
        loaded = false
    }

    /** Shows [detail] if given, else loads the counter's quote. */
    fun refresh(counterId: String?, detail: BaseQuoteDetail?) {
        // With no detail, this fetches and restarts polling. With a detail, it switches the
        // counter without fetching or removing the pending poll, and shows the detail directly.
        if (detail == null) return subscribe(counterId)
        this.counterId = counterId
        deliver(detail)
    }

    private fun fetch() {
        val id = counterId ?: return
        TradeApi.TradeApiHolder.instance().getQuoteDetail(id).bindLifecycle(owner).enqueue(object : ResultCallback<BaseQuoteDetail> {
            override fun onReqSuccess(data: BaseQuoteDetail?) {
                // A stale reply, where the counter changed meanwhile, is dropped, and so is any
                // reply after the host detached. Polling continues either way.
                if (data != null && id == counterId && host.isAttachedToHost()) deliver(data)
            }

            // Failures are ignored, and onComplete still schedules the next attempt.
            override fun onReqFailed(code: Int, message: String?) {}

            override fun onComplete() {
                if (id == counterId) handler.postDelayed(poll, POLL_MS)
            }
        })
    }

    private fun deliver(detail: BaseQuoteDetail) {
        // The first delivery after construction or reset passes false; later ones pass true.
        vm.onQuoteDetail(detail, loaded)
        loaded = true
    }

    companion object {
        /**
         * The delay runs from the end of one request to the start of the next, so slow replies
         * lengthen the interval.
         */
        const val POLL_MS = 3000L
    }
}
