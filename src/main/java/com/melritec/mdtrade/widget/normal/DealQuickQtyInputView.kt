/*
 * Quantity input that inflates its own quick-input layout and, after the parent's view setup,
 * shows, blanks or removes the title row depending on mode.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melritec.trade.R

class DealQuickQtyInputView(context: Context, attributeSet: AttributeSet?) :
    DealQuantityInputView2(context, attributeSet) {

    override fun inflateLayout(context: Context?): View {
        // With attachToRoot true, inflate returns this view itself, now holding the quick-input
        // layout as children.
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_quick_input_qty, this, true)
    }

    override fun initViews() {
        super.initViews()

        // Title row: shown for mode "0", keeps its space for mode "1", hidden otherwise
        findViewById<FrameLayout>(R.id.fl_title)!!.visibility = when {
            mode.equals("0", true) -> VISIBLE
            mode.equals("1", true) -> INVISIBLE
            else -> GONE
        }
    }
}
