/*
 * Provides a builder DSL that lays out text, spacers, rows and columns as a tree of DrawCore nodes
 * and draws them on a Canvas. Each add call takes params and a node from DrawCorePool and lets the
 * caller configure the params. Row and Column then run the nested builder on the new node, which
 * is itself a Builder. draw gives every top-level node the whole area, and clearCores recycles the
 * nodes before a rebuild.
 */
package com.melritec.watchlist.export.widget.draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import appcontext.AppContextHolder
import com.melritec.common.kotlin.extends_.applyStyle
import com.melritec.common.utils.TypefaceUtils
import com.melritec.watchlist.export.widget.draw.core.ColumnCore
import com.melritec.watchlist.export.widget.draw.core.DrawCore
import com.melritec.watchlist.export.widget.draw.core.RowCore
import com.melritec.watchlist.export.widget.draw.core.SpacerCore
import com.melritec.watchlist.export.widget.draw.core.TextCore
import com.melritec.watchlist.export.widget.draw.params.ColumnParams
import com.melritec.watchlist.export.widget.draw.params.DrawParams
import com.melritec.watchlist.export.widget.draw.params.RowParams
import com.melritec.watchlist.export.widget.draw.params.TextParams

class DrawDsl {

    open class Builder {
        companion object {
            const val FLOAT_MINUS_ONE = -1f
            const val FLOAT_MINUS_TWO = -2f

            // Bit flags
            const val FLAG_1 = 1                // 0...01

            const val FLAG_2 = 2                // 0...10

            const val FLAG_4 = 4                // 0..100

            const val FLAG_8 = 8                // 0...1000

            const val FLAG_16 = 16              // 0..10000

            const val FLAG_32 = 32

            const val FLAG_64 = 64              // 0001000000
        }

        // No-op by default
        open fun setOnClick(clickCall: (() -> Unit)?) {
        }

        /**
         * Every top-level node is asked, and a later match overwrites an earlier one. If nodes A
         * and B both contain the point, B's action is returned.
         */
        fun hitTest(x: Float, y: Float): (() -> Unit)? {
            var onClickAction: (() -> Unit)? = null
            drawCores.forEach { core ->
                val action = core.findClickAction(x, y)
                if (action != null) {
                    onClickAction = action
                }
            }
            return onClickAction
        }

        /**
         * Optional size source for draw; when unset, the canvas clip bounds give the area.
         */
        private var bridge: SizeProvider? = null

        fun setBridge(bridge: SizeProvider) {
            this.bridge = bridge
        }

        interface SizeProvider {
            fun getWidth(): Float
            fun getHeight(): Float
        }

        /**
         * A separate paint from the one passed to draw, used only for measuring.
         */
        private val paint: Paint = Paint().applyStyle()
        protected val drawCores: ArrayList<DrawCore<*>> = arrayListOf()

        // Measures only the first core
        fun getBounds(): FloatArray {
            // Resetting and restyling first means measurement never inherits earlier paint state.
            paint.reset()
            paint.applyStyle()
            drawCores.forEach {
                // The return leaves getBounds at the first node, which is measured with a null
                // canvas and zero origin and size. With no nodes, the zero array below is
                // returned.
                return it.measure(null, 0f, 0f, 0f, 0f, paint)
            }
            return floatArrayOf(0f, 0f, 0f, 0f)
        }

        private var typeface: Typeface? = null

        fun getTypeface(): Typeface? = typeface

        fun setTypeface(typeface: Typeface?) {
            this.typeface = typeface
        }

        fun loadDefaultTypeface() {
            this.typeface = TypefaceUtils.getDefaultTypeface(AppContextHolder.getContext())
        }


        open fun Column(paramsBuild: ((ColumnParams) -> Unit)? = null, builder: Builder.() -> Unit) {
            // The cast is needed because obtainParams returns DrawParams, and paramsBuild runs
            // before obtainCore so a newly created node gets the configured params.
            val params: ColumnParams = (DrawCorePool.obtainParams(ColumnParams::class.java) as ColumnParams).apply {
                paramsBuild?.invoke(this)
            }
            // The nested builder runs on the new node, so children go into that node's own list,
            // not this one.
            drawCores += DrawCorePool.obtainCore(ColumnCore::class.java, params).apply {
                builder(this)
            }
        }

        open fun Row(paramsBuild: ((RowParams) -> Unit)? = null, builder: Builder.() -> Unit) {
            val params: RowParams = (DrawCorePool.obtainParams(RowParams::class.java) as RowParams).apply {
                paramsBuild?.invoke(this)
            }
            drawCores += DrawCorePool.obtainCore(RowCore::class.java, params).apply {
                builder(this)
            }
        }

        /**
         * A null text becomes an empty string before reaching the pool.
         */
        open fun addText(text: String?, paramsBuild: (TextParams) -> Unit) {
            val params = DrawCorePool.obtainParams(TextParams::class.java) as TextParams
            paramsBuild(params)
            drawCores += DrawCorePool.obtainCore(TextCore::class.java, params, text ?: "")
        }

        open fun addSpacer(paramsBuild: (DrawParams) -> Unit) {
            // Spacers use plain DrawParams, so the pool recognises them by SpacerCore's class
            // instead of by their params type.
            val params: DrawParams = (DrawCorePool.obtainParams(DrawParams::class.java))
            paramsBuild(params)
            drawCores += DrawCorePool.obtainCore(SpacerCore::class.java, params)
        }

        fun clearCores() {
            drawCores.forEach {
                it.recycle()
            }
            drawCores.clear()
        }

        open fun draw(canvas: Canvas?, paint: Paint) {
            if (canvas == null) return
            // A null typeface leaves the caller's paint typeface untouched.
            typeface?.let { paint.typeface = it }
            // Each node gets the same area from the origin. For example, with no bridge and a 1080
            // by 200 clip, every node receives 0, 0, 1080, 200.
            drawCores.forEach { core ->
                core.drawInBounds(
                    canvas,
                    0f,
                    0f,
                    bridge?.getWidth() ?: canvas.clipBounds.width().toFloat(),
                    bridge?.getHeight() ?: canvas.clipBounds.height().toFloat(),
                    paint
                )
            }
        }
    }
}
