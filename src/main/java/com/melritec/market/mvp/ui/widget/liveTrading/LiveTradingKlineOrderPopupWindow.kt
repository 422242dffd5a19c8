/*
 * Lists orders in a full-width popup, one row per OrderCompose with its quantity, price and a
 * color taken from BaseAttribute. Construction dims the activity window to alpha 0.4, and only the
 * dismiss listener restores it to 1, so the dimming starts when the popup is created rather than
 * when it is shown. Tapping a row dismisses the popup and then passes that order to OrderService.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import chartstyle.BaseAttribute

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.service.TradeRouter
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.market.R
import com.melritec.market.databinding.MarketPopupwindowLiveTradingKlineOrderBinding

/**
 *@function 一笔交易界面k线内的买卖单
 */


class LiveTradingKlineOrderPopupWindow(var activity: FragmentActivity, var orders: List<OrderCompose>, var baseAttribute: BaseAttribute?) : PopupWindow() {

    private val binding = MarketPopupwindowLiveTradingKlineOrderBinding.inflate(LayoutInflater.from(activity), null, false)

    private var orderService: OrderService = TradeRouter.orderService().provider().get() as OrderService

    init {
        contentView = binding.root
        setWindowAlpha(0.4f)

        setBackgroundDrawable(BitmapDrawable())
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        setOnDismissListener(this::restoreAlpha)
        // The adapter keeps this list, while onOrderClick reads the orders property, so row
        // positions line up with orders only while orders is not reassigned.
        val adapter = OrderAdapter(orders)
        adapter.setOnItemClickListener(this::onOrderClick)
        binding.recyclerView.setAdapter(adapter)
    }

    private fun restoreAlpha() {
        setWindowAlpha(1f)
    }

    private fun onOrderClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null from safeGet leaves the popup open and shows no order control.
        orders.safeGet(position)?.let {
            dismiss()
            orderService.showOrderControl(activity, it, null)
        }
    }

    inner class OrderAdapter(data: List<OrderCompose>) : BaseQuickAdapter<OrderCompose, BaseViewHolder>(R.layout.market_popupwindow_live_trading_kline_order_item, data) {
        override fun convert(helper: BaseViewHolder, order: OrderCompose?) {
            val tvOrder = helper.getView<TextView>(R.id.market_tv_order)
            val ivTriangle = helper.getView<ImageView>(R.id.market_iv_order_triangle)
            // For example, quantity 100 at price 12.5 reads "100 @ 12.5".
            tvOrder.text = "${order?.showExecutedAllQty} @ ${order?.price}"
            // An action of 1 takes the primary color and anything else takes the secondary one;
            // without a baseAttribute the fallback 0 is a fully transparent color.
            val color = if (order?.action == 1) baseAttribute?.primaryOrderColor() else baseAttribute?.secondaryOrderColor()
            tvOrder.setBackgroundColor(color ?: 0)
            // mutate keeps this row's tint from recoloring the same resource in other rows.
            val drawable = ContextCompat.getDrawable(mContext, R.mipmap.common_red_right_triangle)?.mutate()
            drawable?.setColorFilter(color ?: 0, PorterDuff.Mode.SRC_ATOP)
            ivTriangle.setImageDrawable(drawable)
        }
    }


    /**
     * 设置窗口的透明度
     *
     * @param alpha 透明度
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        // Writing lp back through the setter is what applies the new alpha to the window.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
