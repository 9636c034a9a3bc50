package com.callavex.man.shirt.photo.suit.editor.montage.utils.magicBrush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * Transparent layer of the magic brush: a finger stroke stamps the brush image (from the brush
 * packs) along its path, one stamp every half brush size, into a bitmap the size of the view.
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var brushBitmap: Bitmap? = null
    private var drawingBitmap: Bitmap? = null
    private var drawingCanvas: Canvas? = null
    private val stampPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val stampRect = RectF()
    private var lastX = 0f
    private var lastY = 0f

    /** Side of one stamp in px. */
    var brushSize = 60

    /** Alpha of the stamps, 0 to 255. */
    var brushOpacity = 255
        set(value) {
            field = value
            stampPaint.alpha = value
        }

    fun setBrushBitmap(bitmap: Bitmap?) {
        brushBitmap = bitmap
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // Stamps made before a resize are kept at their place.
            drawingBitmap?.let { Canvas(bitmap).drawBitmap(it, 0f, 0f, null) }
            drawingBitmap = bitmap
            drawingCanvas = Canvas(bitmap)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawingBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (brushBitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stamp(event.x, event.y)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val step = (brushSize / 2f).coerceAtLeast(1f)
                var distance = hypot(event.x - lastX, event.y - lastY)
                // Stamps are laid at even steps from the last one towards the finger.
                while (distance >= step) {
                    lastX += (event.x - lastX) * step / distance
                    lastY += (event.y - lastY) * step / distance
                    stamp(lastX, lastY)
                    distance -= step
                }
            }
        }
        invalidate()
        return true
    }

    private fun stamp(x: Float, y: Float) {
        val half = brushSize / 2f
        stampRect.set(x - half, y - half, x + half, y + half)
        drawingCanvas?.drawBitmap(brushBitmap!!, null, stampRect, stampPaint)
    }
}
