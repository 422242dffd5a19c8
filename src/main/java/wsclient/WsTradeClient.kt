/*
 * Sends protobuf requests over one shared OkHttp WebSocket and matches each answer to its caller
 * by a numeric tag. WsCall stores a Waiter under a fresh tag and then sends; the listener removes
 * the Waiter named in the answer and posts the result to the main thread, where deliver parses it
 * for the ResultCallback. The socket field is guarded by this object's lock.
 */
package wsclient

import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import callback.ResultCallback
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
import com.melritec.android.mdtrade.export.api.TradeApi
import com.melritec.android.mdtrade.export.respository.connection.WsRequestCallback
import com.melritec.common.env.EnvManager
import com.melritec.core.network.NetworkCall
import lb.order.connect.OrderPB
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * One WebSocket to the selected environment's trade WS URL, opened on first use and again after it
 * is lost. A request frame is "type tag\n" + protobuf bytes; the answer "code type tag\n" + the
 * protobuf answer (code 0) or the error message. Answers reach the callbacks on the main thread;
 * requests waiting when the socket is lost fail with [CODE_DISCONNECTED].
 */
class WsTradeClient private constructor() {
    /**
     * Remembers the socket a request went out on, so drop fails only the requests of the lost
     * socket.
     */
    private class Waiter(val socket: WebSocket, val onAnswer: (Int, ByteArray) -> Unit)

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private val waiters = ConcurrentHashMap<String, Waiter>()
    private val tags = AtomicLong()
    private var socket: WebSocket? = null

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val data = bytes.toByteArray()
            // Example: a frame whose first line is 0 estimateAvailableBuyLimit 7 gives code 0 and
            // tag 7, and the bytes after that newline go to the Waiter of tag 7.
            val nl = data.indexOf('\n'.code.toByte())
            val head = if (nl < 0) emptyList() else String(data, 0, nl, Charsets.UTF_8).split(' ')
            // A frame with no newline or fewer than three header fields is ignored, and so is an
            // unknown tag; a code that is not a number becomes CODE_MALFORMED.
            if (head.size < 3) return
            waiters.remove(head[2])?.onAnswer?.invoke(head[0].toIntOrNull() ?: CODE_MALFORMED, data.copyOfRange(nl + 1, data.size))
        }

        override fun onMessage(webSocket: WebSocket, text: String) = onMessage(webSocket, text.encodeUtf8())

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)
    }

    fun <T> call(type: String, request: MessageLite, parser: Parser<T>): NetworkCall<T> = WsCall(type, request.toByteArray(), parser)

    /** Asks the buy limit unless the callback's listener refuses the request's key. */
    fun requestBuyLimit(
        submitPrice: String?, counterId: String?, market: String?, settlementCurrency: String?, orderId: String?,
        orderIdStr: String?, action: Int?, orderType: String?, fractionalShares: Boolean?, cacheKeyPrefix: String?,
        cb: WsRequestCallback,
    ) {
        // Null arguments become empty strings, 0 or false, and orderId wins over orderIdStr when
        // both are given.
        val request = OrderPB.EstimateAvailableBuyLimitRequest.newBuilder()
            .setSubmitPrice(submitPrice.orEmpty()).setCounterId(counterId.orEmpty()).setMarket(market.orEmpty())
            .setSettlementCurrency(settlementCurrency.orEmpty()).setAction(action ?: 0).setOrderType(orderType.orEmpty())
            .setOrderId(orderId ?: orderIdStr.orEmpty()).setFractionalShares(fractionalShares ?: false).build()
        val call = TradeApi.TradeApiHolder.instance().estimateAvailableBuyLimit(request)
        cb.cacheKey = cacheKeyPrefix + "-" + call.getRequestKey()
        // Identical requests get the same key, so the listener can refuse a repeat while one is in
        // flight.
        if (cb.listener.shouldSend(cb.cacheKey)) call.enqueue(cb)
    }

    /** Closes the socket; requests still waiting fail with [CODE_DISCONNECTED]. */
    fun close() {
        // The field is cleared under the lock first, so a later request opens a new socket; drop
        // then fails the waiting requests at once.
        val ws = synchronized(this) { socket.also { socket = null } } ?: return
        ws.close(1000, null)
        drop(ws)
    }

    /**
     * Synchronized so racing callers share one socket; the environment's URL is read only when a
     * socket is opened.
     */
    @Synchronized
    private fun socket(): WebSocket = socket
        ?: client.newWebSocket(Request.Builder().url(EnvManager.getCurrentEnv().getTradeWsUrl()).build(), listener).also { socket = it }

    private fun drop(ws: WebSocket) {
        // Clears only the current socket, so a late failure of an old socket keeps a newer one in
        // place.
        synchronized(this) { if (socket === ws) socket = null }
        // remove returns null for a Waiter that was already answered, so no callback runs twice.
        waiters.entries.filter { it.value.socket === ws }.forEach { waiters.remove(it.key)?.onAnswer?.invoke(CODE_DISCONNECTED, ByteArray(0)) }
    }

    private inner class WsCall<T>(private val type: String, private val body: ByteArray, private val parser: Parser<T>) : NetworkCall<T> {
        private var owner: LifecycleOwner? = null

        override fun getRequestKey(): String = type + ":" + Base64.encodeToString(body, Base64.NO_WRAP)

        override fun bindLifecycle(owner: LifecycleOwner): NetworkCall<T> = apply { this.owner = owner }

        override fun enqueue(callback: ResultCallback<in T>) {
            // With a destroyed owner nothing is sent and the callback never hears back, not even
            // through onComplete.
            if (destroyed()) return
            val tag = tags.incrementAndGet().toString()
            val ws = socket()
            // Stored before sending so an immediate answer still finds it.
            waiters[tag] = Waiter(ws) { code, answer -> main.post { deliver(callback, code, answer) } }
            // false means OkHttp did not queue the frame, so the request fails as disconnected.
            if (!ws.send(("$type $tag\n".toByteArray() + body).toByteString())) {
                waiters.remove(tag)?.onAnswer?.invoke(CODE_DISCONNECTED, ByteArray(0))
            }
        }

        private fun destroyed() = owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED

        private fun deliver(callback: ResultCallback<in T>, code: Int, answer: ByteArray) {
            // Checked again here, because the owner may be destroyed while the answer is on its
            // way.
            if (destroyed()) return
            // Only code 0 is parsed; a parse exception ends as CODE_MALFORMED.
            val value = if (code == 0) runCatching { parser.parseFrom(answer) }.getOrNull() else null
            when {
                code == CODE_DISCONNECTED -> callback.onReqFailed(code, "Trade connection lost")
                code != 0 -> callback.onReqFailed(code, String(answer, Charsets.UTF_8))
                value == null -> callback.onReqFailed(CODE_MALFORMED, "Malformed server response")
                else -> callback.onReqSuccess(value)
            }
            callback.onComplete()
        }
    }

    companion object {
        const val TYPE_BUY_LIMIT = "estimateAvailableBuyLimit"
        const val TYPE_ASSET = "simulateAssetCalculation"
        const val CODE_DISCONNECTED = -1
        const val CODE_MALFORMED = -2
        private val INSTANCE by lazy { WsTradeClient() }

        @JvmStatic
        fun instance(): WsTradeClient = INSTANCE
    }
}
