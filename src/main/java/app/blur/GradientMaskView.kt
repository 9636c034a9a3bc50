/*
 * Produces an image that shows a source bitmap everywhere except inside a band, with hard or soft
 * edges, by masking it with a rotated linear alpha gradient. The constructor allocates an
 * offscreen bitmap and canvas. drawGradientMask draws the chosen source bitmap into that canvas
 * and then paints a gradient rectangle with DST_IN, so the canvas keeps its pixels only where the
 * gradient is opaque. Finally it sets the bitmap as the view's image.
 */
package app.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatImageView
import app.download.AppUtils

class GradientMaskView : AppCompatImageView {

    private var paint: Paint? = null
    private var canvas: Canvas? = null
    private var bitmap: Bitmap? = null
    private var width: Int = 0
    private var height: Int = 0
    private var scale: Double = 0.toDouble()

    constructor(activity: Activity?) : super(activity!!, null)

    constructor(activity: Activity?, width: Int, height: Int, scale: Double) : this(activity) {
        this.width = width
        this.scale = scale
        this.height = height

        try {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // If allocation failed, the !! throws and is caught, leaving canvas and paint null, so
            // later draws fail inside their own try.
            this.canvas = Canvas(this.bitmap!!)
            this.paint = Paint()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun drawSourceBitmap(src: Bitmap?) {

        if (AppUtils.isBitmapValid(src)) {
            // The source is refit to this view's bitmap size and drawn at the origin; invalid
            // inputs or results are skipped.
            val bitmap = BitmapBlur.fitBitmap(src!!, this.width, this.height)
            if (AppUtils.isBitmapValid(bitmap)) {
                this.canvas!!.drawBitmap(bitmap!!, 0f, 0f, null)
            }
        }
    }

    fun drawGradientMask(mode: Int, offsetX: Float, offsetY: Float, offsetA: Float, radius: Float, overlayBitmap: Bitmap?, bitmap: Bitmap?) {

        val height = this.height.toFloat()

        try {
            val newX = (offsetX / scale).toFloat()
            val newY = (offsetY / scale).toFloat()
            val newRadius = (radius / scale).toFloat()
            // Mode 0 draws overlayBitmap; any other mode draws bitmap.
            if (mode == 0) {
                drawSourceBitmap(overlayBitmap)
            } else {
                drawSourceBitmap(bitmap)
            }
            // -1 is opaque white and 0xffffff is fully transparent white, so the gradient is
            // opaque outside the band and transparent inside it.
            val colors = intArrayOf(-1, -1, 0xffffff, 0xffffff, -1, -1)
            val f = (newY - (newRadius / 2.0f)).toFloat()
            val stop0 = BitmapBlur.gradientStop(f, height)
            // Mode 0 fades over 3 px at each edge, while other modes fade across the outer
            // quarters of the band. With newY 540 and newRadius 405, mode 0 passes 337.5, 340.5,
            // 739.5 and 742.5 to gradientStop, and mode 1 passes 337.5, 438.75, 641.25 and 742.5.
            val stop1 = if (mode == 0) BitmapBlur.gradientStop(f + 3.0f, height) else BitmapBlur.gradientStop(newY - (newRadius / 4.0f), height)
            val stop2 = if (mode == 0) BitmapBlur.gradientStop((newY + (newRadius / 2.0f)) - 3.0f, height) else BitmapBlur.gradientStop(newY + (newRadius / 4.0f), height)
            val stop3 = BitmapBlur.gradientStop(newY + (newRadius / 2.0f), height)

            // The stops are divided by the height to give the 0..1 positions that LinearGradient
            // expects along the vertical axis.
            paint!!.shader = LinearGradient(0.0f, 0.0f, 0.0f, height, colors,
                    floatArrayOf(0.0f, stop0 / height, stop1 / height, stop2 / height, stop3 / height, 1.0f), Shader.TileMode.CLAMP)
            paint!!.isAntiAlias = true
            paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            canvas!!.save()
            canvas!!.rotate(offsetA, newX, newY)
            // The rectangle extends one height beyond each side so the rotated gradient still
            // covers the whole bitmap.
            canvas!!.drawRect(-height, -height, height * 2, height * 2, paint!!)
            canvas!!.restore()
            this.setImageBitmap(this.bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }
}
