package app.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Moves an added view (an emoji) with one finger; with pinchEnabled, two fingers also scale and
 * turn it. The view's centre is kept over the source image. A tap toggles its border through
 * onStickerDragStateListener; the editor listener collapses the editor while a drag lasts.
 */
class DragTouchListener(
    context: Context,
    private val source: ImageView,
    private val pinchEnabled: Boolean,
    private val editorListener: EditorListener?
) : View.OnTouchListener {
    var onStickerDragStateListener: DragStateListener? = null
    private val gestureDetector = GestureDetector(context, TapListener())
    private var lastX = 0f
    private var lastY = 0f
    private var startSpan = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // The event's coordinates are the view's own, which turn and scale with it; span and angle
        // are read in the parent's frame instead.
        val parentEvent = MotionEvent.obtain(event).apply { transform(view.matrix) }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                view.bringToFront()
                editorListener?.collapse()
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (pinchEnabled && event.pointerCount == 2) {
                startSpan = span(parentEvent)
                startAngle = angle(parentEvent)
                startScale = view.scaleX
                startRotation = view.rotation
            }
            MotionEvent.ACTION_MOVE -> if (pinchEnabled && event.pointerCount >= 2) {
                if (startSpan > 0f) {
                    val scale = (startScale * span(parentEvent) / startSpan).coerceIn(0.3f, 6f)
                    view.scaleX = scale
                    view.scaleY = scale
                    view.rotation = startRotation + angle(parentEvent) - startAngle
                }
            } else if (event.pointerCount == 1) {
                if (!lastX.isNaN()) moveWithin(view, event.rawX - lastX, event.rawY - lastY)
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger that stays starts a fresh drag at its next move.
                lastX = Float.NaN
                startSpan = 0f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onStickerDragStateListener?.onReset()
                editorListener?.expand()
            }
        }
        parentEvent.recycle()
        return true
    }

    /** Moves the view unless its centre would leave the source image. */
    private fun moveWithin(view: View, dx: Float, dy: Float) {
        val bounds = Rect()
        source.getHitRect(bounds)
        val centreX = view.x + view.width / 2f + dx
        val centreY = view.y + view.height / 2f + dy
        if (bounds.isEmpty || bounds.contains(centreX.toInt(), centreY.toInt())) {
            view.translationX += dx
            view.translationY += dy
        }
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))

    private fun angle(event: MotionEvent): Float = Math.toDegrees(
        atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()

    inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onStickerDragStateListener?.toggleBorder()
            return true
        }
    }

    interface DragStateListener {
        fun onReset()

        fun toggleBorder()
    }
}
