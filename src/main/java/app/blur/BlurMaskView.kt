/*
 * Renders two parallel guide lines that mark the edges of a blur band onto an offscreen bitmap,
 * and shows that bitmap as the view's image. The constructor allocates the bitmap and paints.
 * drawBlurStrip clears the bitmap, maps the band center and radius from screen units by dividing
 * by the scale, clamps the edges to the bitmap height and draws the lines rotated by the given
 * angle. If allocation fails, the canvas stays null and no lines are drawn.
 */
package app.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.appcompat.widget.AppCompatImageView

class BlurMaskView : AppCompatImageView {

    private var strokePaint: Paint? = null
    private var clearPaint: Paint? = null
    private var scale: Double = 0.toDouble()
    private var requestedHeight: Int = 0
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null


    constructor(activity: Activity?) : super(activity!!, null)

    constructor(activity: Activity?, width: Int, height: Int, aspectRatio: Double) : this(activity) {

        this.scale = aspectRatio
        this.requestedHeight = height

        try {
            // Allocation failures, including running out of memory, are logged; a null bitmap then
            // skips all paint setup below.
            this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        if (this.maskBitmap != null) {
            this.maskCanvas = Canvas(this.maskBitmap!!)
            this.clearPaint = Paint()
            // CLEAR erases every pixel, so drawPaint with it resets the bitmap to transparent
            // before each redraw.
            this.clearPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            this.strokePaint = Paint()
            // Semi-opaque white, alpha 178 of 255, three pixels wide.
            this.strokePaint!!.setARGB(178, 0xff, 0xff, 0xff)
            this.strokePaint!!.strokeWidth = 3.0f
            this.strokePaint!!.isAntiAlias = true
        }
    }

    fun drawBlurStrip(offsetX: Float, offsetY: Float, offsetA: Float, radius: Float) {

        val width = requestedHeight.toFloat()
        var startY = 0f
        var endY = 0f
        val EPS = 1e-8


        try {
            if (maskCanvas != null) {
                maskCanvas!!.drawPaint(clearPaint!!)
                val newX = (offsetX / scale).toFloat()
                val newY = (offsetY / scale).toFloat()

                // Half the scaled radius is the distance from the center to each line: offsetY
                // 540, radius 405 and scale 1 give lines at 337.5 and 742.5.
                val newRadius = (radius / scale).toFloat() / 2
                startY = newY - newRadius
                endY = newY + newRadius

                // Keep both strip edges inside the bitmap height
                if (startY < 0 + EPS) {
                    startY = 0.0f
                }
                if (startY > width - EPS) {
                    startY = width
                }
                if (endY < 0 + EPS) {
                    endY = 0.0f
                }
                if (endY > width - EPS) {
                    endY = width
                }

                // save and restore stop the rotation from piling up across calls; the lines run
                // from -width to 2*width so they still cross the whole bitmap after rotation.
                maskCanvas!!.save()
                maskCanvas!!.rotate(offsetA, newX, newY)
                maskCanvas!!.drawLine(-width, startY, width * 2, startY, this.strokePaint!!)
                maskCanvas!!.drawLine(-width, endY, width * 2, endY, this.strokePaint!!)
                maskCanvas!!.restore()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the previous image is left in place.
            return
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return
        }

        try {
            this.setImageBitmap(maskBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }

}
