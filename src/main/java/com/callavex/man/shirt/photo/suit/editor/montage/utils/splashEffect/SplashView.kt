package com.callavex.man.shirt.photo.suit.editor.montage.utils.splashEffect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Colour splash canvas. The image set with setImageBitmap is copied into drawingBitmap, which is
 * shown through transformMatrix (zoom and move). A stroke paints the splash bitmap (through the
 * brush shader, tinted by setColoring) into drawingBitmap along the finger; MultiTouchListener
 * (mode 2) drives the touches. mode 0 paints, 1 moves, 2 and 3 are pinches begun in mode 0 and 1.
 */
class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var drawingBitmap: Bitmap? = null
    var bitmapCanvas: Canvas? = null
    var splashBitmap: Bitmap? = null
        private set
    var coloring: Int = -1
        private set

    var mode = 0
    var isDrawing = false
    var toggle = false
    var limitY = 0f
    var pointerCount = 0
    var previousPointerCount = 0
    var currentPoint = PointF()
    val lastPoint = PointF()
    val downPoint = PointF()
    var canvasX = 0f
    var canvasY = 0f
    val matrixValues = FloatArray(9)
    var transformMatrix: Matrix? = Matrix()
    var saveScale = 1f
    /** Brush width in bitmap px. */
    var strokeWidth = 30f
    var paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var cursorPath: Path? = Path()
    var strokePath: Path? = Path()
    var linePath: Path? = Path()
    var points: ArrayList<PointF>? = ArrayList()
    var scaleDetector: ScaleGestureDetector? = null

    init {
        density = resources.displayMetrics.density
        scaleType = ScaleType.MATRIX
        // BlurMaskFilter is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeCap = Paint.Cap.ROUND
        paint!!.strokeJoin = Paint.Join.ROUND
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.color = Color.WHITE
        cursorPaint.strokeWidth = density * 1.5f
        limitY = resources.displayMetrics.heightPixels / 2f
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    /** Starts a new edit on a copy of the bitmap, fitted into the view. */
    override fun setImageBitmap(bm: Bitmap?) {
        drawingBitmap = bm?.copy(Bitmap.Config.ARGB_8888, true)
        bitmapCanvas = drawingBitmap?.let { Canvas(it) }
        super.setImageBitmap(drawingBitmap)
        saveScale = 1f
        finishStroke()
    }

    /** The bitmap that strokes paint from. */
    fun setSplashBitmap(bitmap: Bitmap?) {
        splashBitmap = bitmap
    }

    /** Puts the splash bitmap into the brush. */
    fun resetBitmap() {
        splashBitmap?.let {
            paint!!.shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
    }

    fun clearPaths() {
        cursorPath!!.reset()
        strokePath!!.reset()
        linePath!!.reset()
        points = ArrayList()
        isDrawing = false
    }

    /**
     * -1 (restore) and -2 (erase) paint the splash bitmap as it is; any other value is a colour
     * that tints it.
     */
    fun setColoring(color: Int) {
        coloring = color
        paint!!.colorFilter =
            if (color == -1 || color == -2) null else PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setRadius(radius: Float) {
        strokeWidth = radius
    }

    fun applyRadius() {
        paint!!.strokeWidth = strokeWidth
    }

    /** Ends any stroke and shows the image fitted in the view at saveScale. */
    fun finishStroke() {
        clearPaths()
        val bitmap = drawingBitmap
        val matrix = transformMatrix!!
        matrix.reset()
        if (bitmap != null && width > 0 && height > 0) {
            val fit = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            matrix.setScale(fit, fit)
            matrix.postTranslate((width - bitmap.width * fit) / 2f, (height - bitmap.height * fit) / 2f)
            matrix.postScale(saveScale, saveScale, width / 2f, height / 2f)
        }
        matrix.getValues(matrixValues)
        imageMatrix = matrix
        invalidate()
    }

    /** Redraws the stroke preview. */
    fun updateState() {
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        finishStroke()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Touches map to the bitmap through these values, so they follow every pan and zoom.
        transformMatrix!!.getValues(matrixValues)
        if (isDrawing) {
            canvas.drawPath(linePath!!, paint!!)
            canvas.drawPath(cursorPath!!, cursorPaint)
        }
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // A second finger ends the stroke without painting it.
            clearPaths()
            mode = if (mode == 1) 3 else if (mode == 0) 2 else mode
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (saveScale * detector.scaleFactor).coerceIn(1f, 5f)
            val factor = scale / saveScale
            saveScale = scale
            transformMatrix!!.postScale(factor, factor, detector.focusX, detector.focusY)
            transformMatrix!!.getValues(matrixValues)
            imageMatrix = transformMatrix
            invalidate()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (mode == 3) mode = 1
        }
    }

    companion object {
        /** Screen density, read by MultiTouchListener for on-screen stroke sizes. */
        var density = 1f
    }
}
