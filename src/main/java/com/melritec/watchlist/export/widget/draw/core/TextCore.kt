/*
 * Draws one line of text using the size and colour from TextParams, and measures it with the same
 * paint settings.
 */
package com.melritec.watchlist.export.widget.draw.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.watchlist.export.widget.draw.params.TextParams

class TextCore(private var text: String, params: TextParams) : DrawCore<TextParams>(params) {

    fun setText(text: String) {
        this.text = text
    }

    /**
     * Writes into the shared paint on every call, because other cores change that paint between
     * calls.
     */
    private fun style(paint: Paint): Paint = paint.apply {
        textSize = getParams().textSize
        color = getParams().textColor
        style = Paint.Style.FILL
    }

    override fun contentSize(width: Float, height: Float, paint: Paint): FloatArray {
        val metrics = style(paint).fontMetrics
        // Height is descent minus ascent; ascent is negative, so this is the full line height.
        return floatArrayOf(paint.measureText(text), metrics.descent - metrics.ascent)
    }

    override fun drawContent(canvas: Canvas, box: RectF, paint: Paint) {
        // The baseline sits at top minus ascent, which puts the text's top at the box's top. The
        // text is neither wrapped nor clipped to the box.
        canvas.drawText(text, box.left, box.top - style(paint).fontMetrics.ascent, paint)
    }
}
