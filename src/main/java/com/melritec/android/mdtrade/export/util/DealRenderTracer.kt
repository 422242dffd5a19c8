/*
 * Times order-form rendering per view model. The first mark for a key stores the start time, later
 * marks log the time elapsed since then, and finish logs the total and forgets the key.
 */
package com.melritec.android.mdtrade.export.util

import android.os.SystemClock
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.core.uitls.Logger

/** Logs how long an order form takes from its first mark to each later mark and to finish. */
object DealRenderTracer {
    private const val TAG = "DealRenderTracer"
    private val starts = HashMap<String, Long>()

    /**
     * identityHashCode keeps two forms for the same counter apart.
     */
    fun getTraceKey(vm: StockDealViewModel): String = "deal-${vm.getDealInfo().counterId}-${System.identityHashCode(vm)}"

    fun mark(key: String, label: String) {
        val start = starts.getOrPut(key) { SystemClock.elapsedRealtime() }
        Logger.debug(TAG, "$key $label +${SystemClock.elapsedRealtime() - start} ms")
    }

    fun finish(key: String) {
        // finish without an earlier mark finds no start and logs nothing.
        starts.remove(key)?.let { Logger.debug(TAG, "$key done in ${SystemClock.elapsedRealtime() - it} ms") }
    }
}
