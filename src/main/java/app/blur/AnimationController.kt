/*
 * Drives a small state machine that fades a blur mask in and out and redraws the gradient and
 * strip masks at each phase. startAnimation stores a state number before it starts an animation.
 * The listener that setupAnimation attaches reads that shared state in its start and end callbacks
 * to pick the redraw and visibility change to apply. State 1 chains into state 3 when it ends, so
 * one call with state 1 runs a fade-in followed by a fade-out. Views, bitmaps and animations are
 * assigned from outside and are expected to be set before any animation runs.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation

class AnimationController(val context: Context) {


    var overlayBitmap: Bitmap? = null
    var bitmap: Bitmap? = null
    var scale: Double = 0.toDouble()
    var maskView: BlurMaskView? = null
    var gradientView: GradientMaskView? = null
    var photoFadeOut: Animation? = null
    var fadeInAnimation: Animation? = null
    var photoFadeIn: Animation? = null
    var state: Int = 0
    var ready: Boolean = false
    val dragPoint: FloatPoint
    val newPointer0: FloatPoint
    val newPointer1: FloatPoint
    val lastDragPoint: FloatPoint
    val pointer0: FloatPoint
    val pointer1: FloatPoint
    val center: FloatPoint
    /**
     * Passed to both mask views as the rotation angle, in degrees, around center.
     */
    var offsetX: Float = 0.toFloat()
    var radius: Float = 0.toFloat()

    init {
        this.dragPoint = FloatPoint()
        this.newPointer0 = FloatPoint()
        this.newPointer1 = FloatPoint()
        this.lastDragPoint = FloatPoint()
        this.pointer0 = FloatPoint()
        this.pointer1 = FloatPoint()
        this.center = FloatPoint()
        this.offsetX = 0.toFloat()
        // Center and radius come from the screen width: for 1080 px the center is (540, 540) and
        // the radius is 405.
        val screenWidth = context.resources.displayMetrics.widthPixels
        this.center.offsetX = (screenWidth / 2).toFloat()
        this.center.offsetY = (screenWidth / 2).toFloat()
        this.radius = screenWidth.toFloat() * 0.375f
    }

    fun setupAnimation(animation: Animation?) {
        // fillAfter keeps the animation's end state after it finishes instead of snapping back; a
        // null animation throws here.
        animation!!.fillAfter = true
        animation.isFillEnabled = true
        animation.setAnimationListener(AnimationStateListener())
    }

    fun updateBlur(mode: Int) {
        try {
            // Nothing is drawn until ready is true, and any exception from the views is logged and
            // swallowed.
            if (this.ready) {
                val point = this.center
                gradientView!!.drawGradientMask(mode, point.offsetX, point.offsetY, this.offsetX, this.radius, overlayBitmap, bitmap)
                gradientView!!.invalidate()
                maskView!!.drawBlurStrip(point.offsetX, point.offsetY, this.offsetX, this.radius)
                maskView!!.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun startAnimation(view: BlurMaskView?, animation: Animation?, state: Int) {
        try {
            // The state must be stored before starting, because the listener reads it in
            // onAnimationStart.
            this.state = state
            view!!.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class AnimationStateListener : Animation.AnimationListener {


        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {
            when (state) {
                1 -> {
                    updateBlur(0)
                    maskView!!.visibility = View.VISIBLE
                }

                2 -> {
                    maskView!!.visibility = View.VISIBLE
                }

                3 -> {
                    updateBlur(0)
                }
            }
        }

        override fun onAnimationEnd(animation: Animation) {
            when (state) {
                1 -> {
                    // Chains the fade-out under state 3, whose end redraws with mode 1 and hides
                    // the mask.
                    startAnimation(maskView, photoFadeOut, 3)
                }

                2 -> {
                    updateBlur(0)
                    maskView!!.visibility = View.GONE
                }

                3 -> {
                    updateBlur(1)
                    maskView!!.visibility = View.GONE
                }
            }
        }
    }
}
