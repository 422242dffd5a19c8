/*
 * Lays out a row or column of child cores. contentSize adds up the non-filling children along the
 * axis and takes the largest child across it. drawContent gives each filling child an equal share
 * of the room left over, then draws the children in order, advancing by each slot.
 */
package com.melritec.watchlist.export.widget.draw.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.melritec.watchlist.export.widget.draw.params.DrawParams

/**
 * Children one after another along the main axis (x for a row, y for a column). Children that
 * fill (-1) on the main axis share the room the others leave; each child is placed by its own
 * gravity across the axis.
 */
abstract class LinearCore<T : DrawParams>(params: T, private val horizontal: Boolean) : DrawCore<T>(params) {

    private fun main(size: FloatArray) = if (horizontal) size[0] else size[1]

    private fun cross(size: FloatArray) = if (horizontal) size[1] else size[0]

    /**
     * Only -1 on the main axis counts; a child that fills across the axis is still sized along it.
     */
    private fun fills(core: DrawCore<*>) = (if (horizontal) core.getParams().width else core.getParams().height) == FLOAT_MINUS_ONE

    override fun contentSize(width: Float, height: Float, paint: Paint): FloatArray {
        var mainSum = 0f
        var crossMax = 0f
        drawCores.forEach {
            val size = it.outerSize(width, height, paint)
            // A filling child adds nothing to the wrapped length, because its length depends on
            // what the others leave. Example: children 30 and 50 wide plus one filler wrap to 80.
            if (!fills(it)) mainSum += main(size)
            crossMax = maxOf(crossMax, cross(size))
        }
        return if (horizontal) floatArrayOf(mainSum, crossMax) else floatArrayOf(crossMax, mainSum)
    }

    override fun drawContent(canvas: Canvas, box: RectF, paint: Paint) {
        val space = if (horizontal) box.width() else box.height()
        val fixed = drawCores.filterNot(::fills).sumOf { main(it.outerSize(box.width(), box.height(), paint)).toDouble() }
        val fillCount = drawCores.count(::fills)
        // With no fillers the share stays 0, which avoids a division by zero, and leftover space
        // is clamped at 0. Example: a box 200 wide with 80 fixed and two fillers gives each filler
        // 60.
        val share = if (fillCount == 0) 0f else maxOf(0f, space - fixed.toFloat()) / fillCount
        var position = if (horizontal) box.left else box.top
        drawCores.forEach {
            val length = if (fills(it)) share else main(it.outerSize(box.width(), box.height(), paint))
            // Each child gets the full cross extent, and its own gravity places it within that.
            if (horizontal) it.drawInBounds(canvas, position, box.top, length, box.height(), paint)
            else it.drawInBounds(canvas, box.left, position, box.width(), length, paint)
            // Slots advance by their full outer length, margins included, and nothing stops fixed
            // children from running past the box.
            position += length
        }
    }
}
