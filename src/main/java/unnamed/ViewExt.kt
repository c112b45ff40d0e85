/*
 * View helpers for visibility and for click listeners: one plays a brief shrink-and-restore
 * animation, and one drops clicks that follow too soon.
 */
package unnamed

import android.os.SystemClock
import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** Runs [action] on a click, with a short press-scale animation. */
fun View.viewClickWithScale(action: () -> Unit) = setOnClickListener {
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction { animate().scaleX(1f).scaleY(1f) }
    action()
}

/** Runs [action] on a click and ignores further clicks within half a second. */
fun View.clickDebounce(action: () -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // lastClick is kept per listener; with elapsedRealtime, a click 499 ms after the last is
        // dropped and one at 500 ms runs.
        if (lastClick.let { it == null || now - it >= 500 }) {
            lastClick = now
            action()
        }
    }
}
