/*
 * Adds a text size in px and a colour to DrawParams; reset restores 36 and black, the construction
 * values.
 */
package com.melritec.watchlist.export.widget.draw.params

import android.graphics.Color

class TextParams : DrawParams() {
    var textSize = 36f
    var textColor = Color.BLACK

    override fun reset() {
        super.reset()
        textSize = 36f
        textColor = Color.BLACK
    }
}
