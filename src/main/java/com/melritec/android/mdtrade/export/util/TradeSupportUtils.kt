/*
 * An id passes only when its type part is not IX and QuoteUtils.getMarket returns one of the four
 * listed markets.
 */
package com.melritec.android.mdtrade.export.util

import com.melritec.common.quoteCenter.QuoteUtils

object TradeSupportUtils {
    private val TRADABLE_MARKETS = setOf("US", "HK", "SH", "SZ")
    private const val INDEX = "IX"

    /** Counter ids read "type/market/code"; indexes and markets not traded here are unsupported. */
    fun isDealSupported(counterId: String?): Boolean =
        counterId?.substringBefore('/') != INDEX && QuoteUtils.getMarket(counterId) in TRADABLE_MARKETS
}
