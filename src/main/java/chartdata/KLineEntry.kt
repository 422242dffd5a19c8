/*
 * Wraps each price and the amount of one candle in its own Value holder, fixed at construction.
 * Each accessor returns the same holder every time.
 */
package chartdata

/** One candle of the K-line chart. */
class KLineEntry(open: Double, high: Double, low: Double, close: Double, amount: Double, preClose: Double) {
    class Value(val value: Double)

    private val open = Value(open)
    private val high = Value(high)
    private val low = Value(low)
    private val close = Value(close)
    private val amount = Value(amount)
    private val preClose = Value(preClose)

    fun open() = open
    fun high() = high
    fun low() = low
    fun close() = close
    fun amount() = amount
    fun preClose() = preClose
}
