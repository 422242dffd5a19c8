/*
 * Mutable layout settings that DrawCore reads on every measure. reset puts back the construction
 * defaults so a pooled core starts fresh.
 */
package com.melritec.watchlist.export.widget.draw.params

/**
 * Size and place of one core. A width or height of -1 fills the space given, -2 wraps the
 * content, and any other value is exact (px). gravity holds the DrawDsl.Builder FLAG bits.
 */
open class DrawParams {
    /**
     * Both axes wrap by default.
     */
    var width = -2f
    var height = -2f
    var marginLeft = 0f
    var marginTop = 0f
    var marginRight = 0f
    var marginBottom = 0f
    var gravity = 0
    var onClick: (() -> Unit)? = null

    /**
     * Subclasses with fields of their own override this and call super, as TextParams does.
     */
    open fun reset() {
        width = -2f
        height = -2f
        marginLeft = 0f
        marginTop = 0f
        marginRight = 0f
        marginBottom = 0f
        gravity = 0
        onClick = null
    }
}
