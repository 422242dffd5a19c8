/*
 * Reads the market from counter ids and formats price changes with an explicit plus sign.
 */
package com.melritec.common.quoteCenter

import java.text.DecimalFormat

/** Counter ids read "type/market/code", e.g. "ST/US/AAPL". */
object QuoteUtils {
    private val SINGLE_SHARE_LOT_MARKETS = setOf("US")

    /**
     * Takes the second part: "ST/US/AAPL" gives "US"; "AAPL" or "ST//X" give null.
     */
    fun getMarket(counterId: String?): String? = counterId?.split('/')?.getOrNull(1)?.takeIf { it.isNotEmpty() }

    /** Markets that trade in lots of one share. */
    fun isSingleShareLot(counterId: String?): Boolean = getMarket(counterId) in SINGLE_SHARE_LOT_MARKETS

    /** "+0.50", "-1.20", "0.00". */
    fun formatChangeAmount(change: Double, format: DecimalFormat): String? = sign(change) + format.format(change)

    /** A ratio as a percentage with two decimals: 0.05 -> "+5.00%". */
    fun formatChangeRate(rate: Double): String? = sign(rate) + DecimalFormat("0.00").format(rate * 100) + "%"

    /**
     * Only positive values get "+"; negatives keep the formatter's "-", and a rate of 0.00001
     * still reads "+0.00%".
     */
    private fun sign(value: Double) = if (value > 0) "+" else ""
}
