/*
 * Sends a click event with count 1, named page/position. A null position appears as "null" and a
 * null extra as "{}" in the text.
 */
package com.melritec.android.mdmarket.export.util

import com.melritec.common.tracker.LbTrackerManager

object MarketTrackUtils {
    /** Records a click on [position] of [page] for the counter. */
    fun trackClick(page: String, position: String?, counterId: String?, stockName: String?, extra: Map<String, String>?) {
        LbTrackerManager.track("$page/$position", 1, "click counter=$counterId name=$stockName ${extra.orEmpty()}")
    }
}
