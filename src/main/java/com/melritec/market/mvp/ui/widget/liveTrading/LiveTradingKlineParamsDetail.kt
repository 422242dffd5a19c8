/*
 * Shows the open, high, close, low, amount, change amount and change rate of one K-line entry in a
 * rounded panel. bindEntry formats prices with the caller's DecimalFormat and measures the change
 * against the preceding entry's close. It colors both change fields through AccountService
 * according to the sign of that change. applySkin rebuilds the same rounded background, so a skin
 * switch picks up the current front_bg_color_1.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import chartdata.KLineEntry

import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DecimalCalcUtils
import com.melritec.core.uitls.formatDecimal
import com.melritec.core.uitls.setSafeText
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailViewUtils

import java.text.DecimalFormat

import skin.support.constraint.SkinCompatConstraintLayout

class LiveTradingKlineParamsDetail(context: Context, attrs: AttributeSet?) : SkinCompatConstraintLayout(context, attrs) {

    private val tv_open: TextView by bindView(R.id.tv_open)
    private val tv_high: TextView by bindView(R.id.tv_high)
    private val tv_close: TextView by bindView(R.id.tv_close)
    private val tv_low: TextView by bindView(R.id.tv_low)
    private val tv_amount: TextView by bindView(R.id.tv_amount)
    private val tv_change_amount: TextView by bindView(R.id.tv_change_amount)
    private val tv_change_rate: TextView by bindView(R.id.tv_change_rate)
    private val accountService :AccountService = RouterManager.account().provider().get() as AccountService

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_live_trading, this, true)
        // The same eight 8dp values are repeated in applySkin, so any change to the shape must be
        // made in both places.
        background = DrawableUtils.instance.roundRect(R.color.front_bg_color_1, floatArrayOf(8.dp,8.dp,8.dp,8.dp,8.dp,8.dp,8.dp,8.dp))
    }

    override fun applySkin() {
        super.applySkin()
        background = DrawableUtils.instance.roundRect(R.color.front_bg_color_1, floatArrayOf(8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp))
    }

    fun bindEntry(entry: KLineEntry?, preEntry :KLineEntry?, decimalFormat: DecimalFormat, counterId: String) {
        // A null entry returns early and leaves the previously bound text and colors as they were.
        if (null == entry) {
            return
        }
        val open = entry.open().value
        val high = entry.high().value
        val low = entry.low().value
        val close = entry.close().value

        // Each price is turned into a string before formatDecimal applies the caller's
        // DecimalFormat.
        tv_open.setSafeText(open.toString().formatDecimal(decimalFormat))

        tv_high.setSafeText(high.toString().formatDecimal(decimalFormat))

        tv_close.setSafeText(close.toString().formatDecimal(decimalFormat))

        tv_low.setSafeText(low.toString().formatDecimal(decimalFormat))

        // How the amount is formatted depends on counterId and is left to StockDetailViewUtils.
        StockDetailViewUtils.setAmountText(tv_amount, entry.amount().value.toString(), counterId, context)

        // previous close falls back to the entry's own reference price when there is no earlier entry
        val preClose = preEntry?.close()?.value ?: entry.preClose().value
        // For example, a close of 10.5 against a preClose of 10.0 gives a diff of 0.5 and a per of
        // 0.05, and the positive branch below then picks the color for 1.0.
        val diff = DecimalCalcUtils.subtract(close.toString(),preClose.toString())
        tv_change_amount.setSafeText(QuoteUtils.formatChangeAmount(diff, decimalFormat))

        val per = DecimalCalcUtils.divide(diff,preClose)
        tv_change_rate.setSafeText(QuoteUtils.formatChangeRate(per))

        // Only the sign of diff reaches getColorForValue, as 1.0, 0.0 or -1.0, so both change
        // fields always share one color; the zero case needs an exact match.
        if (diff > 0) {
            tv_change_amount.setTextColor(accountService.getColorForValue(1.0))
            tv_change_rate.setTextColor(accountService.getColorForValue(1.0))
        } else if (diff == 0.0) {
            tv_change_amount.setTextColor(accountService.getColorForValue(0.0))
            tv_change_rate.setTextColor(accountService.getColorForValue(0.0))
        } else {
            tv_change_amount.setTextColor(accountService.getColorForValue(-1.0))
            tv_change_rate.setTextColor(accountService.getColorForValue(-1.0))
        }
    }
}
