package com.melritec.android.mdtrade.export.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The orders block of a stock's detail page. */
open class StockDetailOrderProviderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
