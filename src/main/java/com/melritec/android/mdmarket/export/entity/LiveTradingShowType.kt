/*
 * Int constants for the show type; ChartConfig starts at SHOW_KLINE.
 */
package com.melritec.android.mdmarket.export.entity

/** How the live-trading chart shows prices: candles or a line. */
object LiveTradingShowType {
    const val SHOW_KLINE = 0
    const val SHOW_LINE = 1
}
