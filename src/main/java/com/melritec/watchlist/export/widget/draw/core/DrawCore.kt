/*
 * Base of the watchlist drawing nodes. outerSize turns the params' fill, wrap or exact sizes into
 * a size that includes margins, and asks the subclass's contentSize only when an axis wraps.
 * measure places that size by gravity inside the offered rectangle, stores the content box and,
 * given a canvas, calls drawContent. findClickAction tests the stored box, so clicks follow the
 * last layout. recycle clears the core and hands it to DrawCorePool for reuse.
 */
package com.melritec.watchlist.export.widget.draw.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.watchlist.export.widget.draw.DrawCorePool
import com.melritec.watchlist.export.widget.draw.DrawDsl
import com.melritec.watchlist.export.widget.draw.params.DrawParams

/**
 * One node of a drawing: it sizes itself from its params, places itself by its gravity inside the
 * space it is given, and draws. Children added through the inherited builder calls are its own.
 */
abstract class DrawCore<T : DrawParams>(private val params: T) : DrawDsl.Builder() {
    /**
     * Action set through setOnClick; findClickAction prefers it over params.onClick.
     */
    private var clickCall: (() -> Unit)? = null
    /**
     * Content rectangle from the last measure, with margins excluded. It is reused across passes,
     * and it is empty before the first pass and after recycle, so no click lands then.
     */
    private val box = RectF()

    fun getParams(): T = params

    override fun setOnClick(clickCall: (() -> Unit)?) {
        this.clickCall = clickCall
    }

    /** Width and height of the content when it wraps, inside the given space. */
    protected abstract fun contentSize(width: Float, height: Float, paint: Paint): FloatArray

    /** Draws the content into box (left, top, right, bottom). */
    protected abstract fun drawContent(canvas: Canvas, box: RectF, paint: Paint)

    /** Size with margins in the given space. */
    fun outerSize(width: Float, height: Float, paint: Paint): FloatArray {
        // Margins are taken off first and the remaining room is clamped at zero, so margins wider
        // than the space never give a negative size.
        val innerW = maxOf(0f, width - params.marginLeft - params.marginRight)
        val innerH = maxOf(0f, height - params.marginTop - params.marginBottom)
        // Content is measured only when an axis wraps, because for a linear core that measures
        // every child.
        val content = if (params.width == FLOAT_MINUS_TWO || params.height == FLOAT_MINUS_TWO)
            contentSize(innerW, innerH, paint) else null
        return floatArrayOf(
            resolve(params.width, innerW, content) + params.marginLeft + params.marginRight,
            resolve(params.height, innerH, content, 1) + params.marginTop + params.marginBottom
        )
    }

    /**
     * Fill (-1) takes the given space, wrap (-2) takes content at index (0 for width, 1 for
     * height), and any other value is exact. Example: wrap width with content 40 and margins 5 and
     * 5 gives an outer width of 50.
     */
    private fun resolve(size: Float, space: Float, content: FloatArray?, index: Int = 0): Float = when (size) {
        FLOAT_MINUS_ONE -> space
        // content is never null here, because outerSize computes it whenever either axis wraps.
        FLOAT_MINUS_TWO -> content!![index]
        else -> size
    }

    /**
     * Lays the core out in (x, y, width, height) and, with a canvas, draws it. Returns its box with
     * margins as left, top, right, bottom.
     */
    fun measure(canvas: Canvas?, x: Float, y: Float, width: Float, height: Float, paint: Paint): FloatArray {
        val size = outerSize(width, height, paint)
        val g = params.gravity
        val left = x + when {
            // The centring bits are checked before the end bit, so a gravity holding both centres.
            // Example: width 100 and an outer width of 40, centred, gives left = x + 30.
            g and (FLAG_16 or FLAG_64) != 0 -> (width - size[0]) / 2
            g and FLAG_2 != 0 -> width - size[0]
            else -> 0f
        }
        val top = y + when {
            g and (FLAG_32 or FLAG_64) != 0 -> (height - size[1]) / 2
            g and FLAG_8 != 0 -> height - size[1]
            else -> 0f
        }
        // The content box is the outer box inset by the margins.
        box.set(left + params.marginLeft, top + params.marginTop,
            left + size[0] - params.marginRight, top + size[1] - params.marginBottom)
        // Without a canvas only the box is updated, which is enough for hit testing.
        if (canvas != null) drawContent(canvas, box, paint)
        return floatArrayOf(left, top, left + size[0], top + size[1])
    }

    fun drawInBounds(canvas: Canvas, x: Float, y: Float, width: Float, height: Float, paint: Paint) {
        measure(canvas, x, y, width, height, paint)
    }

    /** The action of the last drawn child under the point, else this core's own action there. */
    fun findClickAction(x: Float, y: Float): (() -> Unit)? {
        if (!box.contains(x, y)) return null
        // A hit child's action wins over this core's setOnClick action, which wins over
        // params.onClick.
        return hitTest(x, y) ?: clickCall ?: params.onClick
    }

    fun recycle() {
        // Children are cleared and params reset before the core goes back to the pool, so a reused
        // core starts like a new one but keeps the same params object.
        clearCores()
        clickCall = null
        box.setEmpty()
        params.reset()
        DrawCorePool.recycle(this)
    }
}
