/*
 * A node that wraps to zero size and draws nothing, so only an exact or fill size plus its margins
 * take up room.
 */
package com.melritec.watchlist.export.widget.draw.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.watchlist.export.widget.draw.params.DrawParams

/** Empty space: an exact size, or with -1 the room that is left. */
class SpacerCore(params: DrawParams) : DrawCore<DrawParams>(params) {
    override fun contentSize(width: Float, height: Float, paint: Paint) = floatArrayOf(0f, 0f)

    override fun drawContent(canvas: Canvas, box: RectF, paint: Paint) {
    }
}
