/*
 * Runs the same trade requests through a TradeRepository set first to HTTP and then to WebSocket.
 * It checks that both give identical answers, refuse a duplicate request while one is pending, and
 * pass server errors through. Each request's callback records its outcomes as strings, and await
 * blocks until at least one has arrived.
 */
package com.melritec.android.mdtrade.export.respository

import callback.ResultCallback
import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.entity.AssetCalculation
import com.melritec.android.mdtrade.export.entity.BuyLimitInfo
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.respository.TradeRepository.Companion.PROTOCOL_HTTP
import com.melritec.android.mdtrade.export.respository.TradeRepository.Companion.PROTOCOL_WS
import lb.order.connect.OrderPB
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import testutil.Async

@RunWith(RobolectricTestRunner::class)
class TradeRepositoryTest {
    /** README example: one repository, the connection chosen by its protocol setting. */
    private val repository = TradeRepository(RuntimeEnvironment.getApplication())

    /** Answers of one request: "ok <value>" or "failed <code> <message>". */
    private open class Answers<T>(val text: (T?) -> String?) : ResultCallback<T> {
        val list = mutableListOf<String>()
        override fun onReqSuccess(data: T?) { list += "ok ${text(data)}" }
        override fun onReqFailed(code: Int, message: String?) { list += "failed $code $message" }
    }

    private fun buyLimit(price: String) = Answers<BuyLimitInfo> { it?.maxQty }.also {
        repository.requestBuyLimit(price, "ST/US/AAPL", "USD", null, 1, "LO", false, it)
    }

    /**
     * The object is also a TradeRepository.SubmitResultListener, with no members overridden.
     */
    private fun asset(qty: String) = object : Answers<AssetCalculation>({ "${it?.orderAmount} ${it?.remainingCash}" }),
        TradeRepository.SubmitResultListener {}.also {
        repository.calculateAsset("190.50", null, qty, OrderStockInfo().apply { settlementCurrency = "USD" }, DealInfoBean("ST/US/AAPL"), it)
    }

    /**
     * Waits for the first answer, then returns the whole list, so the exact-list asserts also
     * catch any extra answers that arrived by then.
     */
    private fun <T> Answers<T>.await() = apply { Async.waitUntil { list.isNotEmpty() } }.list

    @Before
    fun start() {
        StandInServer.startLocal()
    }

    @Test
    fun bothConnectionsGiveTheSameAnswers() {
        for (protocol in listOf(PROTOCOL_HTTP, PROTOCOL_WS)) {
            repository.protocol = protocol
            assertEquals(protocol, repository.connection().getProtocol())
            // The expected numbers fit together: 131 is 25000 / 190.50 rounded down, 1905.00 is
            // 190.50 × 10, and 1905.00 plus 23095.00 is 25000.00.
            assertEquals(listOf("ok 131"), buyLimit("190.50").await())
            assertEquals(listOf("ok 1905.00 23095.00"), asset("10").await())
        }
        // The same buy-limit request sent straight through TradeApi gets the same quantity.
        val overSocket = Answers<OrderPB.EstimateAvailableBuyLimitResponse> { it?.maxQty }
        TradeApi.TradeApiHolder.instance().estimateAvailableBuyLimit(OrderPB.EstimateAvailableBuyLimitRequest.newBuilder()
            .setSubmitPrice("190.50").setCounterId("ST/US/AAPL").setSettlementCurrency("USD").setAction(1).build()).enqueue(overSocket)
        assertEquals(listOf("ok 131"), overSocket.await())
    }

    @Test
    fun aRequestInFlightIsNotSentAgainUntilAnswered() {
        for (protocol in listOf(PROTOCOL_HTTP, PROTOCOL_WS)) {
            repository.protocol = protocol
            // The same price is used twice, so the second call has the same key and is refused
            // while the first is pending.
            val first = buyLimit("100")
            val refused = buyLimit("100")
            assertEquals(listOf("ok 250"), first.await())
            // Once the first request is answered, the same request is accepted again; 250 is 25000
            // / 100.
            assertEquals(listOf("ok 250"), buyLimit("100").await())
            // The refused callback got no answer, not even a failure.
            assertEquals(emptyList<String>(), refused.list)
        }
    }

    @Test
    fun serverErrorsReachTheCaller() {
        for (protocol in listOf(PROTOCOL_HTTP, PROTOCOL_WS)) {
            repository.protocol = protocol
            // Repeated to show that a failed request does not keep the next identical one from
            // being sent.
            repeat(2) { assertEquals(listOf("failed 400101 invalid price: -1"), buyLimit("-1").await()) }
            assertEquals(listOf("failed 400101 invalid quantity: 0"), asset("0").await())
        }
    }
}
