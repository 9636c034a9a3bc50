/*
 * Shows a copy of a bitmap through a transformation matrix with a contrast colour filter, and lets
 * touch either pan, pinch-zoom and rotate that matrix or trace a smoothed path. onSizeChanged
 * supplies the view's half-size and then builds the copy and the starting scale, so nothing is
 * drawn until the view has been laid out. In zoom mode, onTouchEvent rebuilds matrixLocal from a
 * snapshot taken at the start of the gesture, using touchMode to choose pan or pinch.
 * enableDrawMode and enableZoomMode switch between the two modes, and setContrast changes the
 * filter that onDraw applies.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import app.download.AppUtils
import kotlin.math.atan2
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
class ContrastZoomView(context: Context?, private val bitmap: Bitmap?) : View(context) {
    /**
     * These are half the view's width and height, set in onSizeChanged and used to fit the bitmap.
     */
    private var centerX = 0
    private var centerY = 0

    private var lastX = 0f
    private var lastY = 0f

    var bitmapCreate: Bitmap? = null

    var matrixInvert: Matrix? = null
    private var touchMode = 0
    private var lastAngle = 0f
    var drawMode = true

    /**
     * Returns quietly without a copy if the bitmap fails AppUtils.isBitmapValid or if allocating
     * the copy runs out of memory.
     */
    private fun setBitmap(bmp: Bitmap?) {
        try {
            if (!AppUtils.isBitmapValid(bmp)) return
            try {
                bitmapCreate = Bitmap.createBitmap(bmp!!.width, bmp.height, Bitmap.Config.ARGB_8888)
            } catch (ex: OutOfMemoryError) {
                return
            }
            // Example: a 1000x800 view and a 2000x1000 bitmap give 500/2000 = 0.25 and 400/1000 =
            // 0.4.
            val scaleX = centerX * 1.0f / (bmp!!.width * 1.0f)
            val scaleY = centerY * 1.0f / (bmp.height * 1.0f)

            // The larger ratio is used as a uniform scale, so the example draws at 0.4 (800x400).
            val maxScale = Math.max(scaleX, scaleY)
            matrixLocal.setScale(maxScale, maxScale)

            if (bitmapCreate == null) return
            val canvasTemp = Canvas(bitmapCreate!!)
            val shader: Shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // matrixInvert holds the inverse of the starting matrix only; it is not updated when
            // gestures change matrixLocal.
            matrixInvert = Matrix()
            matrixLocal.invert(matrixInvert)
            canvasTemp.drawBitmap(bmp, 0f, 0f, null)
            shader.setLocalMatrix(Matrix(matrixLocal))
            invalidate()
        } catch (ex: Exception) {
        }
    }


    var matrixLocal = Matrix()
    private val matrixStart = Matrix()
    private val startPoint = PointF()
    private val midPoint = PointF()
    private var zoomEnabled = true
    private var startDistance = 1f
    private var startValues: FloatArray? = null
    private var startAngle = 0f
    /**
     * This is the vertical offset in pixels that lifts traced points above the finger.
     */
    var distance = 30

    fun setZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val middleY = event.y
        val y = (middleY - distance).toFloat()

        // Masking removes the pointer index, so secondary-finger down and up events match
        // whichever pointer changed.
        val commandToPerform = event.action and MotionEvent.ACTION_MASK
        when (commandToPerform) {
            // Clearing touchMode stops all matrix changes until a new ACTION_DOWN or
            // ACTION_POINTER_DOWN starts a gesture.
            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 0
                startValues = null
            }

            MotionEvent.ACTION_DOWN -> if (drawMode)  {
                path.reset()
                path.moveTo(x, y)
                lastX = x
                lastY = y
            } else { // ZOOM MODE SELECTED
                // The matrix and touch point are saved at down, so each pan move is measured from
                // this snapshot and not added step by step.
                matrixStart.set(matrixLocal)
                startPoint[event.x] = event.y
                touchMode = 1
            }

            MotionEvent.ACTION_POINTER_DOWN -> if (!drawMode && zoomEnabled) {
                startDistance = spacing(event)
                // Fingers 10 px or less apart do not enter pinch mode, which avoids a huge scale
                // ratio from a tiny starting distance.
                if (startDistance > 10f) { // spacing in pixel
                    matrixStart.set(matrixLocal)
                    midPoint[(event.getX(0) + event.getX(1)) / 2] = (event.getY(0) + event.getY(1)) / 2
                    touchMode = 2
                }
                // The start positions and starting angle are recorded even when pinch mode is not
                // entered.
                startValues = FloatArray(4)
                startValues!![0] = event.getX(0)
                startValues!![1] = event.getX(1)
                startValues!![2] = event.getY(0)
                startValues!![3] = event.getY(1)
                startAngle = computeAngle(event)
            }

            MotionEvent.ACTION_MOVE -> {
                if (!drawMode && zoomEnabled) { // ZOOM MODE SELECTED
                    if (touchMode == 1) { // MOVE BY USER
                        matrixLocal.set(matrixStart)
                        val deltaX = event.x - startPoint.x
                        val deltaY = event.y - startPoint.y
                        matrixLocal.postTranslate(deltaX, deltaY)
                    } else if (touchMode == 2) { // PINCH ZOOM
                        val distance = spacing(event)
                        if (distance > 10f) {
                            matrixLocal.set(matrixStart)
                            // The scale is current spacing over starting spacing, applied about
                            // the starting midpoint: 200 px growing to 300 px gives 1.5.
                            val drawScale = distance / startDistance
                            matrixLocal.postScale(drawScale, drawScale, midPoint.x, midPoint.y)
                        }
                        // By Kotlin precedence this reads (startValues set and two pointers) or
                        // three pointers.
                        if (startValues != null && event.pointerCount == 2 || event.pointerCount == 3) {
                            val newAngle = computeAngle(event)
                            val diffAngle = newAngle - startAngle
                            val matrixValues = FloatArray(9)
                            matrixLocal.getValues(matrixValues)
                            val tx = matrixValues[2]
                            val ty = matrixValues[5]
                            val sx = matrixValues[0]
                            // The pivot is the matrix translation plus half the measured size
                            // times the x scale, applied to both axes.
                            val mx: Float = (measuredWidth / 2 * sx)
                            val my: Float = (measuredHeight / 2 * sx)
                            matrixLocal.postRotate(diffAngle, tx + mx, ty + my)
                        }
                    }
                }
                // the path is extended in both modes
                val dx = Math.abs(x - lastX)
                // Moves shorter than 4 px on both axes are ignored, which keeps the path from
                // filling with tiny segments.
                val dy = Math.abs(y - lastY)
                if (dx >= 4 || dy >= 4) {
                    val newMiddleX = (lastX + x) / 2
                    val newMiddleY = (lastY + y) / 2
                    // The previous point is the control point and the midpoint is the end point,
                    // so joined segments form a smooth curve instead of corners.
                    path.quadTo(lastX, lastY, newMiddleX, newMiddleY)
                    lastX = x
                    lastY = y
                }
            }
        }


        invalidate()
        return true
    }


    fun enableDrawMode() {
        setToggle(true)
        zoomEnabled = false
        invalidate()
    }

    // draw mode OR zoom mode
    private fun setToggle(toggle: Boolean) {
        drawMode = toggle
        invalidate()
    }


     /**
      * Returns the angle in degrees of the line from pointer 1 to pointer 0. With fewer than two
      * pointers, or on an error, it returns the last angle it worked out.
      */
     fun computeAngle(event: MotionEvent?): Float {
        try {
            if (event == null || event.pointerCount < 2) {
                return lastAngle
            } else {
                val deltaX = (event.getX(0) - event.getX(1)).toDouble()
                val deltaY = (event.getY(0) - event.getY(1)).toDouble()
                val radians = atan2(deltaY, deltaX)
                lastAngle = Math.toDegrees(radians).toFloat()
                return Math.toDegrees(radians).toFloat()
            }
        } catch (ex: Exception) {
            return lastAngle
        }
    }

    // Determine the space between the fingers
    @SuppressLint("FloatMath")
    private fun spacing(event: MotionEvent?): Float {
        // Returns the distance between the first two pointers (3 and 4 px apart give 5), or 0 when
        // there are fewer than two.
        var x = 0f
        var y = 0f
        try {
            if (event != null && event.pointerCount >= 2) {
                x = event.getX(0) - event.getX(1)
                y = event.getY(0) - event.getY(1)
                sqrt((x * x + y * y).toDouble())
            }
            return sqrt((x * x + y * y).toDouble()).toFloat()
        } catch (ex: Exception) {
        }
        return 0f
    }

    fun enableZoomMode() {
        setToggle(false)
        zoomEnabled = true
    }

    private var contrast = 1f

    private val brightness = 1f

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            // The matrix multiplies red, green and blue by contrast, adds brightness (1 on the
            // 0–255 scale) to each, and leaves alpha unchanged; with contrast 1.5 a channel of 100
            // becomes 151.
            val cm = ColorMatrix(
                floatArrayOf(
                    contrast,
                    0f,
                    0f,
                    0f,
                    brightness,
                    0f,
                    contrast,
                    0f,
                    0f,
                    brightness,
                    0f,
                    0f,
                    contrast,
                    0f,
                    brightness,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
            // A new Paint and filter are built on every draw, so a contrast change shows on the
            // next invalidate.
            val p = Paint()
            p.colorFilter = ColorMatrixColorFilter(cm)
            if (bitmapCreate != null) {
                canvas.drawBitmap(bitmapCreate!!, matrixLocal, p)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val path = Path()
    /**
     * The half-sizes are set before setBitmap runs because it uses them for the starting scale;
     * each size change builds the copy again and resets matrixLocal's scale.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2
        centerY = h / 2
        try {
            setBitmap(bitmap)
        } catch (ex: Exception) {
        }
    }

    /**
     * The percent is divided by 100, so 100 leaves colours unchanged and 150 gives a factor of
     * 1.5.
     */
    fun setContrast(percent: Int) {
        contrast = percent / 100f
        invalidate()
    }

}
