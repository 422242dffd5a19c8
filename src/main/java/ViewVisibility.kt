/*
 * Shows the view when visible, otherwise sets GONE so it takes no layout space.
 */
import android.view.View

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
