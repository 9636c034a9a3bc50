/*
 * Lets the user drag, pinch-scale and rotate the attached view by writing its position, scale and
 * rotation from touch events. A first finger starts drag mode, and a second finger switches to
 * zoom if the two are more than 10 px apart, recording their spacing and angle. Move events then
 * apply either the drag or the scale and rotation, depending on touchMode. Lifting a finger sets
 * mode 0, so nothing moves until a new gesture starts.
 */
package app.ui

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.sqrt

class PhotoTouchListener : View.OnTouchListener {
    private val downPoint = PointF()
    private val midPoint = PointF()
    private var startSpacing = 1f
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f

    private val DRAG = 1
    private val ZOOM = 2

    private var startAngle = 0f
    private var pointerCoords: FloatArray? = null
    /**
     * Set on the final up or an outside event; it blocks all moves until the next ACTION_DOWN
     * clears it.
     */
    private var pointerLifted = false

    private var touchMode = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_UP -> {
                pointerLifted = true
                touchMode = 0
            }

            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 0
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                startSpacing = getSpacing(event)

                if (startSpacing > 10f) {
                    midPoint.set(
                        (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2
                    )
                    touchMode = ZOOM
                }

                pointerCoords = floatArrayOf(
                    event.getX(0),
                    event.getX(1),
                    event.getY(0),
                    event.getY(1)
                )
                startAngle = getRotationAngle(event)
                // Returning here skips the reset at the end, so the recorded coordinates stay set
                // and later moves can rotate the view.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (pointerLifted) return true
                if (touchMode == DRAG) {
                    val finalX = event.rawX + dragOffsetX
                    val finalY = event.rawY + dragOffsetY
                    v.animate().x(finalX).y(finalY).setDuration(0).start()
                }
                if (touchMode == ZOOM && event.pointerCount == 2) {
                    val newSpacing = getSpacing(event)
                    if (newSpacing > 10f) {
                        // Ratio against the spacing recorded when the second finger went down: 200
                        // px then 300 px gives 1.5, which is multiplied into scaleX.
                        val scale = newSpacing / startSpacing
                        v.scaleX *= scale
                        v.scaleY = v.scaleX
                    }

                    pointerCoords?.apply {
                        val newAngle = getRotationAngle(event)
                        v.rotation += (newAngle - startAngle)
                    }
                }
                // Moves keep the recorded pointer coordinates
                return true
            }

            MotionEvent.ACTION_DOWN -> {
                // Offset between the view's origin and the raw finger position, so later moves
                // place the view at the finger plus this offset.
                dragOffsetX = v.x - event.rawX
                dragOffsetY = v.y - event.rawY
                downPoint.set(event.x, event.y)
                pointerLifted = false
                touchMode = DRAG
            }

            else -> return true
        }
        // Down, up and pointer-up end here, clearing the coordinates so rotation stops until a
        // second finger lands.
        pointerCoords = null
        return true
    }

    // Returns current rotation angle
    private fun getRotationAngle(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)

        // Degrees of the line from pointer 1 to pointer 0, from -180 to 180; pointer 0 at
        // (100,100) and pointer 1 at (0,0) give 45.
        val radians = atan2(y.toDouble(), x.toDouble())
        return Math.toDegrees(radians).toFloat()
    }

    // Returns the distance between two active pointers
    private fun getSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        // Truncated to whole pixels; offsets 3 and 4 give 5.
        return sqrt((x * x + y * y).toDouble()).toInt().toFloat()
    }
}
