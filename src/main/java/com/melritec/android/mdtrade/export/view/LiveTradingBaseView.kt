/*
 * Holds a Callback and a LiveTradingData whose ChartConfig starts at SHOW_KLINE. onShowTypeChanged
 * stores the new show type there, so a subclass that overrides it keeps the stored type only if it
 * calls super. onKlineTypeChanged stores nothing; its handling is left to subclasses.
 */
package com.melritec.android.mdtrade.export.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melritec.android.mdmarket.export.entity.LiveTradingShowType

/**
 * Base of the live-trading chart widgets. The host sets callback to hear the user's choices and
 * echoes the applied ones back through onKlineTypeChanged / onShowTypeChanged.
 */
open class LiveTradingBaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Callback {
        fun onKlineTypeChanged(type: Int)
        fun onShowTypeChanged(type: Int)
        fun onTradingPanelStatusChange(status: Int)
        fun onMenuClick()
    }

    class ChartConfig {
        private var showType = LiveTradingShowType.SHOW_KLINE

        fun showType(): Int = showType

        fun setShowType(type: Int) {
            showType = type
        }
    }

    class LiveTradingData {
        private val chartConfig = ChartConfig()

        fun chartConfig(): ChartConfig = chartConfig
    }

    var callback: Callback? = null
    /**
     * A var, so a host may replace it; a freshly built LiveTradingData starts at SHOW_KLINE again.
     */
    var liveTradingData = LiveTradingData()

    open fun onShowTypeChanged(type: Int) {
        liveTradingData.chartConfig().setShowType(type)
    }

    open fun onKlineTypeChanged(type: Int) {
    }
}
