/*
 * Holds two colour ints fixed at construction and returns them unchanged. The class is open, so
 * subclasses may add further style values.
 */
package chartstyle

import androidx.annotation.ColorInt

/** Chart style: the colours of buy (primary) and sell (secondary) orders. */
open class BaseAttribute(@ColorInt private val primaryOrderColor: Int, @ColorInt private val secondaryOrderColor: Int) {
    @ColorInt
    fun primaryOrderColor(): Int = primaryOrderColor

    @ColorInt
    fun secondaryOrderColor(): Int = secondaryOrderColor
}
