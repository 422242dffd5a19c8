/*
 * Presents a row of K-line period tabs, a line/K-line toggle and an optional menu button, and
 * reports the user's choices through callback. Each period tab has a code: one minute 1, five
 * minutes 5, day 1000, week 2000, month 3000 and year 4000. Tapping a tab whose code differs from
 * mCurrentType moves the single selected state to that tab and reports its code. mCurrentType
 * changes only when onKlineTypeChanged is invoked, and onShowTypeChanged swaps the toggle icon, so
 * the displayed state follows what the base view passes in.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melritec.android.mdmarket.export.entity.LiveTradingShowType
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.market.R

import marketrouter.MarketRouter

import setVisibleOrGone

class LiveTradingKlineTypeSelector(context: Context, attributeSet: AttributeSet?) :
    LiveTradingBaseView(context, attributeSet) {


    private val tvOneMinute: TextView by bindView(R.id.tv_one_minute)
    private val tvFiveMinute: TextView by bindView(R.id.tv_five_minute)
    private val tv1Day: TextView by bindView(R.id.tv_1day)
    private val tv1Week: TextView by bindView(R.id.tv_1week)
    private val tv1Month: TextView by bindView(R.id.tv_1month)
    private val tv1Year: TextView by bindView(R.id.tv_1year)
    private val ivMenu: ImageView by bindView(R.id.iv_menu)
    private val ivBrokenLine: ImageView by bindView(R.id.iv_broken_line)
    private val menuLine: View by bindView(R.id.menu_line)
    /**
     * Starts at 1 to match the one-minute tab that init selects.
     */
    var mCurrentType = 1
    private val marketTenantConfigService :MarketTenantConfigService= MarketRouter.tenantConfigService().provider().get() as MarketTenantConfigService

    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_kline_type_selector, this, true)
        // Clearing before selecting keeps exactly one tab marked as selected.
        clearTabSelection()
        selectTab(tvOneMinute)
        // The divider and the menu icon depend on the same tenant setting, so they show or hide
        // together.
        menuLine.setVisibleOrGone(marketTenantConfigService.isMenuEnabled())
        ivMenu.setVisibleOrGone(marketTenantConfigService.isMenuEnabled())

        tvOneMinute.setOnClickListener {
            if (mCurrentType == 1) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tvOneMinute)
            // mCurrentType is not set here, so until onKlineTypeChanged runs, tapping the same tab
            // again reports the code again.
            callback?.onKlineTypeChanged(1)
        }

        tvFiveMinute.setOnClickListener {
            if (mCurrentType == 5) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tvFiveMinute)
            callback?.onKlineTypeChanged(5)
        }

        tv1Day.setOnClickListener {
            if (mCurrentType == 1000) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tv1Day)
            callback?.onKlineTypeChanged(1000)
        }


        tv1Week.setOnClickListener {
            if (mCurrentType == 2000) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tv1Week)
            callback?.onKlineTypeChanged(2000)
        }

        tv1Month.setOnClickListener {
            if (mCurrentType == 3000) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tv1Month)
            callback?.onKlineTypeChanged(3000)
        }

        tv1Year.setOnClickListener {
            if (mCurrentType == 4000) {
                return@setOnClickListener
            }
            clearTabSelection()
            selectTab(tv1Year)
            callback?.onKlineTypeChanged(4000)
        }

        ivBrokenLine.setOnClickListener {
            // Reads the current show type from liveTradingData and requests the other one; a type
            // that is neither SHOW_KLINE nor SHOW_LINE makes the tap do nothing.
            val currentShowType = liveTradingData.chartConfig().showType()
            if (currentShowType == LiveTradingShowType.SHOW_KLINE) {
                callback?.onShowTypeChanged(LiveTradingShowType.SHOW_LINE)
            } else if (currentShowType == LiveTradingShowType.SHOW_LINE) {
                callback?.onShowTypeChanged(LiveTradingShowType.SHOW_KLINE)
            }
        }

        ivMenu.setOnClickListener {
            // The panel status change is sent before onMenuClick.
            callback?.onTradingPanelStatusChange(0)
            callback?.onMenuClick()
        }
    }

    private fun selectTab(selectTv: TextView) {
        selectTv.isSelected = true
    }

    private fun clearTabSelection() {
        tvOneMinute.isSelected = false
        tvFiveMinute.isSelected = false
        tv1Day.isSelected = false
        tv1Week.isSelected = false
        tv1Month.isSelected = false
        tv1Year.isSelected = false
    }


    /**
     * Only the icon changes here; the show type that the toggle reads comes from liveTradingData.
     */
    override fun onShowTypeChanged(type: Int) {
        super.onShowTypeChanged(type)
        if (type == LiveTradingShowType.SHOW_KLINE) {
            ivBrokenLine.setImageResource(R.mipmap.icon_live_trading_broken_line)
        } else if (type == LiveTradingShowType.SHOW_LINE) {
            ivBrokenLine.setImageResource(R.mipmap.icon_live_trading_broken_kline)
        }
    }

    override fun onKlineTypeChanged(type: Int) {
        super.onKlineTypeChanged(type)
        // Records the code without touching the tab highlights, which only the click handlers
        // change.
        mCurrentType = type
    }

}
