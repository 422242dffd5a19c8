/*
 * Text helpers for formatting numbers and setting TextView text that is never null.
 */
package com.melritec.core.uitls

import android.widget.TextView
import java.text.DecimalFormat

/** The number in this text in [format]; null when there is no text, the text itself when it is no number. */
fun String?.formatDecimal(format: DecimalFormat): String? {
    if (isNullOrBlank()) return null
    // A non-number returns the original, untrimmed text, e.g. "--" stays "--". "12.5" with the
    // pattern "0.00" gives "12.50".
    val value = trim().toBigDecimalOrNull() ?: return this
    return format.format(value)
}

fun TextView.setSafeText(text: CharSequence?) {
    // null clears the view, because it is shown as empty text.
    this.text = text ?: ""
}
