/*
 * Formats a turnover amount for a TextView with two decimals and a unit suffix.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.utils

import android.content.Context
import android.widget.TextView
import java.util.Locale

object StockDetailViewUtils {
    /** Shows a turnover amount shortened to K, M or B. */
    fun setAmountText(tv: TextView, amount: String, counterId: String, context: Context) {
        // Unparseable text shows as 0.00; counterId and context are not read.
        val value = amount.toDoubleOrNull() ?: 0.0
        val abs = Math.abs(value)
        // The thresholds use the absolute value, so negatives are shortened too: 1234567 gives
        // 1.23M, -2500 gives -2.50K, 999 gives 999.00. Locale.US keeps the dot as the decimal
        // separator.
        tv.text = when {
            abs >= 1e9 -> String.format(Locale.US, "%.2fB", value / 1e9)
            abs >= 1e6 -> String.format(Locale.US, "%.2fM", value / 1e6)
            abs >= 1e3 -> String.format(Locale.US, "%.2fK", value / 1e3)
            else -> String.format(Locale.US, "%.2f", value)
        }
    }
}
