/*
 * A LinearLayout base for quantity fields. Its constructor reads the mode attribute, has the
 * subclass inflate its layout, then hooks et_qty so that every text change reaches the current
 * listener as a string.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.melritec.trade.R

/**
 * Quantity input of an order form. A subclass supplies the layout, which holds the EditText
 * `et_qty`; `app:deal_input_mode` (attribute) selects the subclass's variant.
 */
abstract class DealQuantityInputView2(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), DealInputWidget {
    protected val mode: String?
    private var listener: DealInputWidget.OnInputListener? = null

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.DealQuantityInputView2)
        mode = a.getString(R.styleable.DealQuantityInputView2_deal_input_mode)
        a.recycle()
        // This runs from the base constructor, before the subclass's own property initializers, so
        // inflateLayout and initViews can rely on mode but not on subclass fields. The returned
        // view is ignored, so the layout must attach itself to this view for et_qty to be found.
        inflateLayout(context)
        initViews()
    }

    abstract fun inflateLayout(context: Context?): View

    open fun initViews() {
        // Throws if the layout lacks et_qty. A null Editable is reported as an empty string, and a
        // listener set later still receives later changes.
        findViewById<EditText>(R.id.et_qty)!!.doAfterTextChanged { listener?.onQtyInput(it?.toString().orEmpty()) }
    }

    override fun setOnInputListener(listener: DealInputWidget.OnInputListener?) {
        this.listener = listener
    }
}
