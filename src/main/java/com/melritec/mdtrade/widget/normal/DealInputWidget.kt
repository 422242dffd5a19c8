/*
 * Lets an order form take raw quantity and price text from an input view through one listener.
 */
package com.melritec.mdtrade.widget.normal

/** An order form input that reports what the user types. */
interface DealInputWidget {
    fun setOnInputListener(listener: OnInputListener?)

    interface OnInputListener {
        fun onQtyInput(qty: String)

        fun onPriceInput(price: String)
    }
}
