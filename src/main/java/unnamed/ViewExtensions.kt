/*
 * Two View helpers: a throttled click listener and a visibility toggle.
 */
package unnamed

import android.view.View
import com.melritec.common.utils.Throttle

/** A click listener that ignores further taps for half a second after one. */
fun View.setOnSingleClickListener(block: (View) -> Unit) {
    // Each call makes its own Throttle, so setting the listener again starts a fresh window.
    val throttle = Throttle(500)
    setOnClickListener { if (throttle.allow()) block(it) }
}

/** Shows the view or makes it invisible, keeping its space in the layout. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
