/*
 * Places three live-trading widgets in a bare FragmentActivity, with the test acting as their
 * host. The period selector reports through a LiveTradingBaseView.Callback, the candle detail
 * panel is bound one entry at a time, and the order popup is shown over the window. Tests click
 * views and read text, drawables, text colours and window alpha.
 */
package com.melritec.market

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import chartdata.KLineEntry
import chartstyle.BaseAttribute
import com.melritec.android.mdmarket.export.entity.LiveTradingShowType
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.router.RouterManager
import com.melritec.common.router.service.AccountService
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingKlineOrderPopupWindow
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingKlineParamsDetail
import com.melritec.market.mvp.ui.widget.liveTrading.LiveTradingKlineTypeSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.text.DecimalFormat

/**
 * The non-null assertion makes a missing id fail at the lookup itself.
 */
private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

/** The three widgets placed in an activity, with the test playing their host as the README example does. */
@RunWith(RobolectricTestRunner::class)
class LiveTradingWidgetsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun periodSelectorReportsTabsShowTypeAndMenu() {
        val selector = LiveTradingKlineTypeSelector(activity, null)
        val events = mutableListOf<String>()
        // The callback records each event and passes type changes back to the selector, as a host
        // would, so the selector's own selection and icon follow.
        selector.callback = object : LiveTradingBaseView.Callback {
            override fun onKlineTypeChanged(type: Int) { events += "k$type"; selector.onKlineTypeChanged(type) }
            override fun onShowTypeChanged(type: Int) { events += "s$type"; selector.onShowTypeChanged(type) }
            override fun onTradingPanelStatusChange(status: Int) { events += "p$status" }
            override fun onMenuClick() { events += "menu" }
        }
        val oneMinute = selector.find<TextView>(R.id.tv_one_minute)
        val day = selector.find<TextView>(R.id.tv_1day)
        // One minute is selected from the start, so clicking it reports nothing. The first click
        // on day reports k1000 and the second adds nothing, so only changes are reported.
        assertTrue(oneMinute.isSelected)
        oneMinute.performClick()
        day.performClick()
        day.performClick()
        assertTrue(day.isSelected && !oneMinute.isSelected)
        val icon = selector.find<ImageView>(R.id.iv_broken_line)
        // The icon toggles the show type: the first click reports line display and switches the
        // icon to the kline resource, the second reports kline again.
        icon.performClick()
        assertEquals(R.mipmap.icon_live_trading_broken_kline, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        selector.find<View>(R.id.iv_menu).performClick()
        // p0, a panel-status change with 0, arrives before the menu event.
        assertEquals(listOf("k1000", "s${LiveTradingShowType.SHOW_LINE}", "s${LiveTradingShowType.SHOW_KLINE}", "p0", "menu"), events)

        // The selector reads menu_enabled from market_tenant preferences when it is built, so the
        // flag is committed first. With it false, the menu icon and its line are gone.
        activity.getSharedPreferences("market_tenant", Context.MODE_PRIVATE).edit().putBoolean("menu_enabled", false).commit()
        val noMenu = LiveTradingKlineTypeSelector(activity, null)
        assertEquals(View.GONE, noMenu.find<View>(R.id.iv_menu).visibility)
        assertEquals(View.GONE, noMenu.find<View>(R.id.menu_line).visibility)
    }

    @Test
    fun candleDetailsShowPricesAndColourTheChange() {
        val detail = LiveTradingKlineParamsDetail(activity, null)
        // Colours are compared with the account service's getColorForValue, so the test holds for
        // whatever rise and fall colours it returns.
        val account = RouterManager.account().provider().get() as AccountService
        val format = DecimalFormat("0.00")
        // Against the previous entry's 10.0 close, a 10.5 close gives +0.50 and 0.50 / 10.0 =
        // +5.00%. The 1234567 amount shows as 1.23M.
        detail.bindEntry(KLineEntry(10.0, 11.0, 9.5, 10.5, 1234567.0, 10.4), KLineEntry(9.0, 10.0, 9.0, 10.0, 0.0, 9.0), format, "AAPL.US")
        fun text(id: Int) = detail.find<TextView>(id).text.toString()
        assertEquals(listOf("10.00", "11.00", "10.50", "9.50", "1.23M", "+0.50", "+5.00%"),
            listOf(R.id.tv_open, R.id.tv_high, R.id.tv_close, R.id.tv_low, R.id.tv_amount, R.id.tv_change_amount, R.id.tv_change_rate).map(::text))
        assertEquals(account.getColorForValue(1.0), detail.find<TextView>(R.id.tv_change_rate).currentTextColor)

        // With no previous entry the base is the entry's last field, 10.4, so a 10.2 close gives
        // -0.20 in the falling colour.
        detail.bindEntry(KLineEntry(10.0, 11.0, 9.5, 10.2, 0.0, 10.4), null, format, "AAPL.US")
        assertEquals("-0.20", text(R.id.tv_change_amount))
        assertEquals(account.getColorForValue(-1.0), detail.find<TextView>(R.id.tv_change_amount).currentTextColor)
        // A null entry leaves the last bound texts in place.
        detail.bindEntry(null, null, format, "AAPL.US")
        assertEquals("-0.20", text(R.id.tv_change_amount))
    }

    @Test
    fun orderPopupListsOrdersDimsAndOpensTheOrderControl() {
        val orders = listOf(OrderCompose("3", "10.5", 1), OrderCompose("7", "11", 2))
        // The first row takes the first BaseAttribute colour and the second row the second.
        val popup = LiveTradingKlineOrderPopupWindow(activity, orders, BaseAttribute(Color.RED, Color.BLUE))
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Showing the popup dims the whole activity window to alpha 0.4.
        assertEquals(0.4f, activity.window.attributes.alpha)
        val list = popup.contentView.find<RecyclerView>(R.id.recycler_view)
        // Nothing lays out the popup's content here, so the list is measured and laid out by hand
        // before view holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 800, 600)
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        val first = rows[0].find<TextView>(R.id.market_tv_order)
        assertEquals("3 @ 10.5", first.text.toString())
        assertEquals(Color.RED, (first.background as ColorDrawable).color)
        assertEquals(Color.BLUE, (rows[1].find<TextView>(R.id.market_tv_order).background as ColorDrawable).color)

        // Choosing a row dismisses the popup, restores alpha to 1 and opens an alert dialog naming
        // that order.
        rows[1].performClick()
        assertFalse(popup.isShowing)
        assertEquals(1f, activity.window.attributes.alpha)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("7 @ 11"))
    }
}
