/*
 * Draws a cursor square of cursorSize in layers: EraserFragment.backgroundBitmap, an outline
 * circle, a red brush preview, then a scaled icon. While dragging is true the square sits at the
 * view's top-left corner. Otherwise it sits at the top-right, offset by viewWidth minus
 * cursorSize. EraserView.toolMode and squareShape choose the preview's shape. Nothing is drawn
 * until visible is true and outlinePaint has been assigned.
 */
package app.eraser.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView

class EraserCursorView(context: Context) :
    AppCompatImageView(context) {
    var visible: Boolean = false
    var outlinePaint: Paint? = null
    var strokePaint: Paint? = null
    val crossPaint: Paint = Paint()
    var brushSize: Int = 0
    var squareShape: Boolean = false
    var dragging: Boolean = false
    /**
     * Screen width in pixels, used to place the cursor against the right edge when not dragging.
     */
    var viewWidth: Int
    /**
     * cursorSize is 150 dp and halfSize is 75 dp, both converted through BitmapScaler.dpToPx.
     * halfSize serves as both the outline radius and the cursor centre.
     */
    var cursorSize: Int
    var halfSize: Int
    var iconBitmap: Bitmap? = null

    init {
        val displayMetrics = context.resources.displayMetrics
        viewWidth = displayMetrics.widthPixels
        cursorSize = BitmapScaler.dpToPx(context, 150)
        halfSize = BitmapScaler.dpToPx(context, 75)
        crossPaint.color = 0xFFFF0000.toInt()
        // Cross line width is dpToPx(1) times 1.5, and the brush outline below uses dpToPx(2)
        // times 1.5.
        crossPaint.strokeWidth = BitmapScaler.dpToPx(getContext(), 1).toFloat() * 1.5f
        this.strokePaint = Paint().apply {
            isAntiAlias = true
            color = 0xFFFF0000.toInt()
            isAntiAlias = true
            style = Paint.Style.STROKE
            // Mitre joins keep the corners of the square preview sharp.
            strokeJoin = Paint.Join.MITER
            strokeWidth = BitmapScaler.dpToPx(this@EraserCursorView.context, 2).toFloat() * 1.5f
        }
        iconBitmap =
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.circle1
            )
        // The icon is stretched to a cursorSize square, so it covers the whole cursor area when
        // drawn at its corner.
        iconBitmap = iconBitmap!!.let {
            Bitmap.createScaledBitmap(
                it,
                cursorSize,
                cursorSize,
                true
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both conditions are required, and outlinePaint is never assigned inside this class.
        if (this.visible && outlinePaint != null) {
            if (this.dragging) {
                EraserFragment.backgroundBitmap?.let {
                    canvas.drawBitmap(it,
                    0.0f,
                    0.0f,
                    null)
                }
                // The centre is at (halfSize, halfSize), so with halfSize 225 the outline circle
                // fills the 450-pixel square.
                val radius = halfSize.toFloat()
                canvas.drawCircle(radius, radius, radius, outlinePaint!!)
                // Tool modes 2 and 3 draw a brush circle with a red cross whose arms reach
                // brushSize on each side of the centre. Otherwise squareShape chooses a square
                // with sides of twice brushSize over a circle.
                if (EraserView.toolMode == 2 || EraserView.toolMode == 3) {
                    canvas.drawCircle(radius, radius, brushSize.toFloat(), strokePaint!!)
                    canvas.drawLine(
                        (halfSize - brushSize).toFloat(),
                        halfSize.toFloat(),
                        (brushSize + halfSize).toFloat(),
                        halfSize.toFloat(),
                        crossPaint
                    )
                    canvas.drawLine(
                        halfSize.toFloat(),
                        (halfSize - brushSize).toFloat(),
                        halfSize.toFloat(),
                        (halfSize + brushSize).toFloat(),
                        crossPaint
                    )
                } else if (this.squareShape) {
                    canvas.drawRect(
                        (halfSize - brushSize).toFloat(),
                        (halfSize - brushSize).toFloat(),
                        (halfSize + brushSize).toFloat(),
                        (halfSize + brushSize).toFloat(), strokePaint!!
                    )
                } else {
                    canvas.drawCircle(radius, radius, brushSize.toFloat(), strokePaint!!)
                }
                // The icon is drawn last, so it lies above the preview.
                canvas.drawBitmap(iconBitmap!!, 0.0f, 0.0f, null)
            } else {
                // Same layout shifted right: with viewWidth 1080 and cursorSize 450, the square
                // starts at x 630 and its centre is (855, 225).
                EraserFragment.backgroundBitmap?.let {
                    canvas.drawBitmap(
                        it,
                        ((viewWidth - cursorSize).toFloat()),
                        0.0f,
                        null
                    )
                }
                // The centre x is viewWidth minus halfSize in every shape below, mirroring the
                // dragging branch.
                canvas.drawCircle(
                    ((viewWidth - halfSize).toFloat()),
                    halfSize.toFloat(),
                    halfSize.toFloat(),
                    outlinePaint!!
                )
                if (EraserView.toolMode == 2 || EraserView.toolMode == 3) {
                    canvas.drawCircle(
                        ((viewWidth -  halfSize).toFloat()),
                        halfSize.toFloat(),
                        brushSize.toFloat(),
                        strokePaint!!
                    )
                    canvas.drawLine(
                        ((viewWidth -  halfSize - brushSize).toFloat()),
                        halfSize.toFloat(),
                        ((viewWidth -  halfSize + brushSize).toFloat()),
                        halfSize.toFloat(),
                        crossPaint
                    )
                    canvas.drawLine(
                        ((viewWidth -  halfSize).toFloat()),
                        (halfSize - brushSize).toFloat(),
                        ((viewWidth -  halfSize).toFloat()),
                        (halfSize + brushSize).toFloat(),
                        crossPaint
                    )
                } else if (this.squareShape) {
                    canvas.drawRect(
                        ((viewWidth -  halfSize - brushSize).toFloat()),
                        (halfSize - brushSize).toFloat(),
                        ((viewWidth -  halfSize + brushSize).toFloat()),
                        (halfSize + brushSize).toFloat(),
                        strokePaint!!
                    )
                } else {
                    canvas.drawCircle(
                        ((viewWidth -  halfSize).toFloat()),
                        halfSize.toFloat(),
                        brushSize.toFloat(),
                        strokePaint!!
                    )
                }
                canvas.drawBitmap(iconBitmap!!, (( viewWidth - cursorSize).toFloat()),
                    0.0f,
                    null)
            }
        }
    }
}
