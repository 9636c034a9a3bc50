/*
 * Drives a magnifier overlay and a radial mask from one shared point, loupePoint, and one radius.
 * refresh() redraws both only while active is true. runAnimation records a state and starts an
 * animation set up by prepareAnimation, and MagnifierAnimListener reads that state at start and
 * end to refresh, change visibility, or chain resetAnimation as state 3.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation

class MagnifierController(val context: Context) {
    val startPoint = FloatPoint()
    val lastPoint = FloatPoint()
    val loupePoint = FloatPoint()
    var active = false
    var magnifierView: MagnifierView? = null
    var mask: RadialMaskView? = null
    var radius = 0.0f
    var primaryBitmap: Bitmap? = null
    var secondaryBitmap: Bitmap? = null
    var showAnimation: Animation? = null
    var hideAnimation: Animation? = null
    var resetAnimation: Animation? = null
    var state = 0
    var scale = 0.0

    /**
     * Centres loupePoint at half the screen width on both axes, halving with integer division: a
     * 1080-pixel screen gives (540, 540) and radius 202.5.
     */
    init {
        val measuredWidth = context.resources.displayMetrics.widthPixels
        val halfWidth: Float = (measuredWidth / 2).toFloat()
        loupePoint.offsetX = halfWidth
        loupePoint.offsetY = halfWidth
        radius = (measuredWidth * 0.1875f)
    }

    fun prepareAnimation(animation: Animation?) {
        // Throws if animation is null. Fill-after keeps the final transform applied once the
        // animation stops.
        animation!!.setFillAfter(true)
        animation.setFillEnabled(true)
        animation.setAnimationListener(MagnifierAnimListener())
    }

    fun runAnimation(magnifier: MagnifierView?, animation: Animation?, newState: Int) {
        // State is set before starting, so the listener's start and end callbacks see the new
        // value.
        state = newState
        try {
            magnifier!!.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refresh(type: Int) {
        val point = loupePoint
        try {
            // type is passed to drawGradient as its mode: 0 masks primaryBitmap and any other
            // value masks secondaryBitmap. A null mask or magnifierView is caught below.
            if (active) {
                mask!!.drawGradient(type, point.offsetX, point.offsetY, radius, primaryBitmap, secondaryBitmap)
                mask!!.invalidate()
                magnifierView!!.drawLoupe(point.offsetX, point.offsetY, radius)
                magnifierView!!.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class MagnifierAnimListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // State 1 refreshes with mode 0 and shows the view, state 2 only shows it, and state 3
            // only refreshes.
            when (state) {
                1 -> {
                    refresh(0)
                    magnifierView!!.visibility = View.VISIBLE
                    return
                }

                2 -> {
                    magnifierView!!.visibility = View.VISIBLE
                    return
                }

                3 -> refresh(0)
                else -> return
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // State 1 chains into resetAnimation as state 3, whose end refreshes with mode 1 and
            // hides the view. State 2 refreshes with mode 0 and hides it.
            when (state) {
                1 -> {
                    runAnimation(magnifierView, resetAnimation, 3)
                    return
                }

                2 -> {
                    refresh(0)
                    magnifierView!!.visibility = View.GONE
                    return
                }

                3 -> {
                    refresh(1)
                    magnifierView!!.visibility = View.GONE
                    return
                }

                else -> return
            }
        }
    }
}
