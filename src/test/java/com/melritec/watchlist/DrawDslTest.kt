/*
 * Robolectric tests for DrawDsl.Builder. Each test builds rows of text and spacers, draws them
 * onto a canvas that records where each string lands, and checks text positions, bounds and tap
 * targets. Every expected y is derived from the font metrics of a Paint at text size 30, the size
 * every text here uses. Tapping goes through hitTest, which returns the click action under a point
 * or null; the test then invokes that action.
 */
package com.melritec.watchlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import com.melritec.watchlist.export.widget.draw.DrawDsl
import com.melritec.watchlist.export.widget.draw.DrawDsl.Builder.Companion.FLAG_32
import com.melritec.watchlist.export.widget.draw.DrawDsl.Builder.Companion.FLOAT_MINUS_ONE
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README example: a two-row list drawn by the DSL, measured and tapped. */
@RunWith(RobolectricTestRunner::class)
class DrawDslTest {
    /**
     * The 300-pixel bitmap width is what the right-aligned 180.5 is measured against.
     */
    private class RecordingCanvas : Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
        val texts = LinkedHashMap<String, PointF>()
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            // Entries are keyed by string, so a repeated text keeps only its last position and
            // every drawn text must be distinct.
            texts[text] = PointF(x, y)
        }
    }

    /**
     * A text whose box starts at y is drawn with its baseline at y minus ascent, which is why
     * every expected y subtracts metrics.ascent.
     */
    private val metrics = Paint().apply { textSize = 30f }.fontMetrics
    private var tapped = ""

    /**
     * The first row puts AAPL at the left, then a full-width spacer, then 180.5. The second row is
     * 60 high with a top margin of 10, starts with a 20-wide spacer and carries a row-level click.
     */
    private fun DrawDsl.Builder.twoRows() = Column({ it.width = FLOAT_MINUS_ONE }) {
        Row({ it.width = FLOAT_MINUS_ONE }) {
            addText("AAPL") { it.textSize = 30f; it.height = 40f; it.onClick = { tapped = "AAPL" } }
            addSpacer { it.width = FLOAT_MINUS_ONE }
            addText("180.5") { it.textSize = 30f; it.height = 40f }
        }
        Row({ it.width = FLOAT_MINUS_ONE; it.height = 60f; it.marginTop = 10f }) {
            addSpacer { it.width = 20f }
            addText("TSLA") { it.textSize = 30f; it.height = 40f; it.gravity = FLAG_32 }
            setOnClick { tapped = "row" }
        }
    }

    @Test
    fun drawsTextsWhereTheParamsPutThemAndTapsRunTheirActions() {
        val builder = DrawDsl.Builder().apply { twoRows() }
        val canvas = RecordingCanvas()
        builder.draw(canvas, Paint())
        val width = Paint().apply { textSize = 30f }.measureText("180.5")
        assertEquals(PointF(0f, 0f - metrics.ascent), canvas.texts["AAPL"])
        // The spacer takes all the space the two texts leave free, so 180.5 ends at the right
        // edge: x is 300 minus its measured width.
        assertEquals(PointF(300f - width, 0f - metrics.ascent), canvas.texts["180.5"])
        // The second row starts at 50, the first row's height of 40 plus a margin of 10. With this
        // gravity, the 40-high text sits 10 below the top of the 60-high row, giving 40 + 10 + 10
        // - ascent.
        assertEquals(PointF(20f, 40f + 10f + 10f - metrics.ascent), canvas.texts["TSLA"])

        builder.hitTest(1f, 5f)!!.invoke()
        assertEquals("AAPL", tapped)
        // The point (25, 80) falls on TSLA, which has no action of its own, so the row's action
        // runs.
        builder.hitTest(25f, 80f)!!.invoke()
        assertEquals("row", tapped)
        // The second row spans y 50 to 110, so 115 is below every element and nothing is returned.
        assertNull(builder.hitTest(150f, 115f))
    }

    @Test
    fun boundsWrapTheFirstCoreAndClearedCoresAreReusedClean() {
        val builder = DrawDsl.Builder()
        builder.Row { addText("AB") { it.textSize = 30f; it.height = 40f; it.marginLeft = 4f } }
        val abWidth = Paint().apply { textSize = 30f }.measureText("AB")
        // The bounds wrap the only text: the width is AB plus its left margin of 4, and the height
        // is 40.
        assertArrayEquals(floatArrayOf(0f, 0f, abWidth + 4f, 40f), builder.getBounds(), 0.01f)

        // Building twoRows between two clears checks that nothing of it, including AAPL's tap,
        // leaks into the next build.
        builder.clearCores()
        builder.twoRows()
        builder.clearCores()
        builder.Row { addText("X") { it.textSize = 30f; it.height = 40f } }
        builder.Row { addText("Y") { it.textSize = 30f; it.height = 40f } }
        val canvas = RecordingCanvas()
        builder.draw(canvas, Paint())
        assertEquals(setOf("X", "Y"), canvas.texts.keys)
        // Y is drawn at the origin even though its Row is the second top-level call, so top-level
        // rows are not stacked here.
        assertEquals(PointF(0f, 0f - metrics.ascent), canvas.texts["Y"])
        // The point (1, 1) would be AAPL's tap area if anything from twoRows had survived the
        // clear.
        assertNull(builder.hitTest(1f, 1f))
    }
}
