/*
 * Scroller whose startScroll durations are multiplied by scaleFactor; for example, duration 250
 * with scaleFactor 2.0 becomes 500, with the fraction truncated.
 */
package scroll

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class ScaledScroller(context: Context, interpolator: Interpolator?) : Scroller(context, interpolator) {

    var scaleFactor = 1.0

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        val newDuration = (duration * scaleFactor).toInt()
        super.startScroll(startX, startY, dx, dy, newDuration)
    }
}
