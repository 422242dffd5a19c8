/*
 * Hosts ExampleDealFragment, given BaseDealStockFragment's counter-id and name arguments, in a
 * FragmentActivity while the local server runs. The form is driven through EventBus and
 * EventCenter messages, its view model, DealWatcher proxies and fragment lifecycle changes. show
 * waits until filled is set, because the first fill arrives after the synchronous add. Tests cover
 * filling and events, preview and coupons, view re-creation, quote polling after removal, pending
 * input, watcher delivery and the quick quantity input.
 */
package com.melritec.mdtrade

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.manger.DealDataCenterManager
import com.melritec.common.global.entity.js.JsTradeCouponSelected
import com.melritec.common.utils.EventCenter
import com.melritec.mdtrade.fragment.BaseDealStockFragment
import com.melritec.mdtrade.quote.deal.DealQuotePresenter
import com.melritec.mdtrade.utils.DealPreviewUtils
import com.melritec.mdtrade.widget.normal.DealInputWidget
import com.melritec.mdtrade.widget.normal.DealQuickQtyInputView
import com.melritec.trade.R
import dealhost.DealParamsFactory
import dealhost.DealWatcher
import dealwatcher.DealStockWatcher
import messagebus.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.TradeEndpoints
import testutil.Async
import tradeevent.QuestionnaireResultEvent
import tradeevent.RequestOrderInfoEvent
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class DealStockFragmentTest {
    /**
     * The controller is kept, not just the activity, so a test and close can pause, stop and
     * destroy it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val fragment = ExampleDealFragment().apply {
        arguments = bundleOf(BaseDealStockFragment.counterIdKey to "ST/US/AAPL", BaseDealStockFragment.nameKey to "Apple")
    }

    @Before
    fun show() {
        StandInServer.startLocal()
        // commitNow adds the fragment synchronously, but the first fill comes later, hence the
        // wait.
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Async.waitUntil { fragment.filled != null }
    }

    @Test
    fun orderFormFillsFollowsEventsAndStops() {
        // The first fill for this counter is price 190.50, order type LO and quantity 1.
        assertEquals(DealFillOriginData("190.50", "LO", "1"), fragment.filled)
        // Typing into the quantity field updates qty at once, with no wait.
        fragment.view!!.findViewById<EditText>(R.id.et_qty)!!.setText("30")
        assertEquals(30.0, fragment.qty, 0.0)

        // Changes arrive as MessageEvent on the default EventBus. The MO change refreshes the
        // order type exactly once, and the force_only_rth value is stored as sent.
        EventBus.getDefault().post(MessageEvent("code_change_deal_type", "MO"))
        EventBus.getDefault().post(MessageEvent("code_change_force_only_rth", "1"))
        assertEquals("MO", fragment.getDealInfo().dealType)
        assertEquals(1, fragment.orderTypeRefreshes)
        assertEquals("1", fragment.getForceOnlyRth())

        val info = fragment.getOrderStockInfo()!!
        val bus = EventBus.getDefault()
        // Each of these three triggers must replace the order stock info object, so the wait
        // compares identity with the object read just before.
        listOf({ bus.post(QuestionnaireResultEvent(true)) }, { bus.post(RequestOrderInfoEvent()) }, fragment::syncDealInfo).forEach { ask ->
            val before = fragment.getOrderStockInfo()
            ask()
            Async.waitUntil { fragment.getOrderStockInfo() !== before }
        }
        // The grant flags are read from info, the object captured before the three refreshes.
        assertTrue(info.isOtcGranted && info.isWTGranted && info.isSPACGranted)

        // The preview is a dialog fragment added to the child fragment manager under
        // DealPreviewUtils.TAG after onPreview returns, hence the wait.
        fragment.onPreview()
        Async.waitUntil { fragment.childFragmentManager.findFragmentByTag(DealPreviewUtils.TAG)?.isAdded == true }
        val preview = (fragment.childFragmentManager.findFragmentByTag(DealPreviewUtils.TAG) as DialogFragment).dialog as AlertDialog
        assertEquals("MO 190.50 x 1 USD", shadowOf(preview).message) // type chosen, price and quantity as filled
        // A coupon posted through EventCenter sets the view model's coupon, and an empty id clears
        // it to null, not to "".
        EventCenter.post(DealPreviewUtils.KEY_COUPON_SELECTED, JsTradeCouponSelected("C1"))
        Async.waitUntil { fragment.getViewModel().getCouponLiveData().value == "C1" }
        EventCenter.post(DealPreviewUtils.KEY_COUPON_SELECTED, JsTradeCouponSelected(""))
        Async.waitUntil { fragment.getViewModel().getCouponLiveData().value == null }
        preview.dismiss()
        // filled is cleared so the wait below sees only the refill that resetDealState causes.
        fragment.filled = null
        fragment.resetDealState() // inputs "" = nothing typed: the refill's values are previewed
        Async.waitUntil { fragment.filled != null }
        fragment.onPreview()
        Async.waitUntil { (fragment.childFragmentManager.findFragmentByTag(DealPreviewUtils.TAG) as DialogFragment?)?.dialog.let { it != null && it !== preview } }
        val again = (fragment.childFragmentManager.findFragmentByTag(DealPreviewUtils.TAG) as DialogFragment).dialog as AlertDialog
        // After the reset the order type is back to LO.
        assertEquals("LO 190.50 x 1 USD", shadowOf(again).message)
        fragment.getViewModel().setInputPrice("189.90")
        assertEquals("189.90", DealParamsFactory.create("ST/US/AAPL", fragment.getViewModel()).price) // a typed price still wins

        // After destruction, an update through DealDataCenterManager must leave the same order
        // stock info object. The real sleep gives background work time to finish before the looper
        // is idled.
        val last = fragment.getOrderStockInfo()
        activity.pause().stop().destroy()
        DealDataCenterManager.updateDealInfo(fragment.getDealInfo())
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(last, fragment.getOrderStockInfo())
    }

    @Test
    fun reCreatedViewKeepsHandedInValuesAndNoQuotePollOutlivesTheForm() {
        val form = ExampleDealFragment().apply {
            arguments = bundleOf(BaseDealStockFragment.counterIdKey to "ST/HK/700", BaseDealStockFragment.nameKey to "Tencent")
            // pendingInput is set before the add, so its values are handed in before the form
            // exists.
            pendingInput.apply { inputPrice = "377.70"; inputQty = "400" }
        }
        val fm = activity.get().supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, form).commitNow()
        Async.waitUntil { form.filled != null }
        form.filled = null
        // Detach and attach rebuild the view on the same instance, and the refill must still carry
        // the handed-in price and quantity.
        fm.beginTransaction().detach(form).commitNow()
        fm.beginTransaction().attach(form).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        Thread.sleep(300)
        looper.idle()
        // Besides the handed-in values, the refill uses ELO as the order type for this counter.
        assertEquals(DealFillOriginData("377.70", "ELO", "400"), form.filled)

        val polls = AtomicInteger()
        val server = StandInServer.startLocal()
        // The handler counts quote-detail requests for this counter and fails each with 503, so
        // only the count matters.
        server.handle("GET", "/v1/quote/detail") { p ->
            if (p["counter_id"] == "ST/HK/700") polls.incrementAndGet()
            throw StandInServer.ApiError(503, "counted")
        }
        try {
            // After removal, three poll intervals of looper time, each followed by a real pause
            // for network threads, must produce no quote request.
            fm.beginTransaction().remove(form).commitNow()
            repeat(3) {
                looper.idleFor(Duration.ofMillis(DealQuotePresenter.POLL_MS))
                Thread.sleep(200)
                looper.idle()
            }
            assertEquals(0, polls.get())
        } finally {
            // Runs even when the assertion fails, reinstalling TradeEndpoints on the same server
            // after the counting handler was added.
            TradeEndpoints.install(server)
        }
    }

    @Test
    fun pendingInputWinsOnceAndDefaultsFillTheRest() {
        // A pending price of "0" is neither used nor consumed, so the 190.50 default fills the
        // price. The other pending values are used and then reset to null.
        fragment.pendingInput.apply { inputPrice = "0"; dealType = "MO"; inputQty = "5"; submitted_price = "189"; force_only_rth = "1" }
        val data = DealFillOriginData().also(fragment::fillOrderData)
        assertEquals(DealFillOriginData("190.50", "MO", "5", "189", "1"), data)
        assertEquals("0", fragment.pendingInput.inputPrice)
        fragment.pendingInput.apply { assertNull(dealType ?: inputQty ?: submitted_price ?: force_only_rth) }

        fragment.pendingInput.inputPrice = "191"
        // A non-zero pending price beats the data's own 188 and is then cleared. The 7 already in
        // the data is kept, and the order type falls back to LO.
        assertEquals(DealFillOriginData("191", "LO", "7"), DealFillOriginData(price = "188", qty = "7").also(fragment::fillOrderData))
        assertNull(fragment.pendingInput.inputPrice)
    }

    @Test
    fun watchersAreCalledOnceEachAndUpdatesCoalesce() {
        // Each proxy logs the DealWatcher methods called on it. equals and hashCode work by
        // identity, so the same proxy added twice can be recognised as one watcher.
        val calls = List(2) { mutableListOf<String>() }
        val watchers = calls.map { log ->
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DealWatcher::class.java)) { p, m, a ->
                when (m.name) {
                    "equals" -> p === a[0]
                    "hashCode" -> System.identityHashCode(p)
                    else -> null.also { log += m.name }
                }
            } as DealWatcher
        }
        // Each watcher is added twice, yet every callback must reach it only once.
        watchers.forEach { fragment.addWatcher(it); fragment.addWatcher(it) }
        // Every non-static DealStockWatcher method except onUpdate is called on the fragment by
        // reflection with false, 0 or null arguments. New callbacks are therefore covered without
        // editing the test.
        val callbacks = DealStockWatcher::class.java.methods.filter { it.name != "onUpdate" && !Modifier.isStatic(it.modifiers) }
        callbacks.forEach { m ->
            m.invoke(fragment, *m.parameterTypes.map<Class<*>, Any?> { if (it == Boolean::class.java) false else if (it == Int::class.java) 0 else null }.toTypedArray())
        }
        calls.forEach { assertEquals(callbacks.map { it.name }.sorted(), it.sorted()) }

        calls.forEach { it.clear() }
        val looper = shadowOf(Looper.getMainLooper())
        // Calls land at 0, 10 and 20 ms, and the loop ends at 30. Nothing has arrived by 51 ms, 31
        // after the last call; one onUpdate has arrived by 52 ms.
        repeat(3) { fragment.onUpdate(); looper.idleFor(Duration.ofMillis(10)) }
        looper.idleFor(Duration.ofMillis(21))
        assertTrue(calls[0].isEmpty())
        looper.idleFor(Duration.ofMillis(1))
        calls.forEach { assertEquals(listOf("onUpdate"), it) }

        // A removed watcher gets nothing more, while the other still does.
        fragment.removeWatcher(watchers[0])
        fragment.onPageShown()
        assertEquals(listOf("onUpdate"), calls[0])
        assertEquals(listOf("onUpdate", "onPageShown"), calls[1])
    }

    @Test
    fun quickInputShowsItsTitleByModeAndReportsTypedQuantity() {
        // The deal_input_mode attribute sets the title's visibility: 0 visible, 1 invisible, 2
        // gone.
        fun input(mode: String) = DealQuickQtyInputView(activity.get(), Robolectric.buildAttributeSet().addAttribute(R.attr.deal_input_mode, mode).build())
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.GONE), listOf("0", "1", "2").map { input(it).findViewById<View>(R.id.fl_title)!!.visibility })
        val typed = mutableListOf<String>()
        input("0").apply {
            setOnInputListener(object : DealInputWidget.OnInputListener {
                override fun onQtyInput(qty: String) { typed += qty }
                override fun onPriceInput(price: String) {}
            })
            // Setting the text reports onQtyInput once with the typed value.
            findViewById<EditText>(R.id.et_qty)!!.setText("200")
        }
        assertEquals(listOf("200"), typed)
    }

    @After
    fun close() {
        // The guard skips the lifecycle calls when a test has already destroyed the activity.
        if (!activity.get().isDestroyed) activity.pause().stop().destroy()
    }
}
