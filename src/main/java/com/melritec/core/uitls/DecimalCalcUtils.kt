/*
 * Decimal arithmetic that avoids binary floating-point error.
 */
package com.melritec.core.uitls

import java.math.BigDecimal
import java.math.RoundingMode

/** Exact decimal arithmetic for prices. */
object DecimalCalcUtils {
    @JvmStatic
    fun subtract(a: String, b: String): Double = BigDecimal(a).subtract(BigDecimal(b)).toDouble()

    /** 0 when the divisor is 0. */
    @JvmStatic
    fun divide(a: Double, b: Double): Double =
        if (b == 0.0) 0.0 else BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 8, RoundingMode.HALF_UP).toDouble()
}
