/*
 * Stateless object whose only call closes the connection of WsTradeClient.instance().
 */
package com.melritec.common.utils

import wsclient.WsTradeClient

/** The trade connection a deal page holds while it lives. */
object TradeSessionHelper {
    /** Closes the trade socket; the next request opens it again. */
    fun release() {
        WsTradeClient.instance().close()
    }
}
