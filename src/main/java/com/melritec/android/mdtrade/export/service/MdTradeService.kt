/*
 * Declares the trade feature's service contract as an ARouter IProvider, through which other
 * modules create trade views, bridge web views and query trade state without depending on the
 * implementation.
 */
package com.melritec.android.mdtrade.export.service

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.inter.TradeTabView
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.router.service.TradeService
import com.melritec.common.webview.JsBridge
import com.melritec.common.webview.LBWebView

interface MdTradeService : IProvider {
    fun getDefaultTab(): Int

    fun showStockSelectDialog(
        direction: Int?, mOnStockSelectListener: TradeService.TradeViewListener,
        context: Context, manager: FragmentManager, counterId: String?, stockName: String?,
        switchType: Int?,
    )

    fun createTradeFragment(context: Context, counterId: String?): TradeTabView

    fun createAccountView(context: Context): TradeTabView

    /**
     * Returns a nullable Boolean, so callers must handle an unknown answer as well as true and
     * false.
     */
    fun isTradeSupported(counterId: String?): Boolean?

    /**
     * 创建webview Bridge
     */
    fun createJsBridge(webView: LBWebView, activity: Activity): JsBridge

    /**
     * The result arrives through the callback as a Boolean flag rather than as a return value.
     */
    fun checkLoginState(fragmentManager: FragmentManager, callBack: (isCallBack: Boolean) -> Unit)

    fun prefetchStocks(counterIds: MutableList<String>?, callBack: () -> Unit)

    fun openBuyPage(context: Context, counterId: String?, defaultQuantity: String?)

    fun createLiveTradingView(context: Context): LiveTradingBaseView

    fun getTabType(): Int

    /**
     * Takes a reference price alongside the bid sizes, and the bid size list may be null.
     */
    fun calcWeightedBidPrice(
        bid_sizes: List<BidSize>?,
        counterId: String?,
        price: Double,
    ): Double

}
