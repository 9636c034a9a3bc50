/*
 * Keeps a mask bitmap of bitmapWidth by bitmapHeight and paints a chosen source bitmap into it. It
 * then cuts a soft-edged transparent circle around a point, using a radial gradient in DST_IN
 * mode. drawGradient runs the whole pass and shows the result as the view's image. maskCanvas and
 * maskPaint exist only after the four-argument constructor has run.
 */
package app.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatImageView
import app.download.AppUtils

class RadialMaskView(activity: Activity?) :
    AppCompatImageView(activity!!, null) {
    var bitmapWidth: Int = 0
    var bitmapHeight: Int = 0
    var zoom: Double = 0.0
    var maskPaint: Paint? = null
    var maskCanvas: Canvas? = null
    var maskBitmap: Bitmap? = null

    constructor(mContext: Activity?, width1: Int, height1: Int, zoomLevel: Double) : this(mContext) {
        bitmapHeight = height1
        bitmapWidth = width1
        zoom = zoomLevel
        // Bitmap, canvas and paint are created in order, so a failure leaves the later ones null.
        try {
            maskBitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888)
            maskCanvas = Canvas(maskBitmap!!)
            maskPaint = Paint()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }

    fun drawScaledBitmap(bitmap: Bitmap?) {
        if (AppUtils.isBitmapValid(bitmap)) {
            val scaledBit = BitmapBlur.scaleBitmap(bitmap!!, bitmapWidth, bitmapHeight)
            if (AppUtils.isBitmapValid(scaledBit)) {
                // The scaled source is drawn at the origin, over whatever the mask held from the
                // previous pass.
                maskCanvas!!.drawBitmap(scaledBit!!, 0.0f, 0.0f, null as Paint?)
            }
        }
    }

    fun drawGradient(
        mode: Int,
        latitude: Float,
        longitude: Float,
        radius1: Float,
        bitmapBlur: Bitmap?,
        bitmapCamera: Bitmap?
    ) {
        try {
            // Mode 0 draws bitmapBlur and any other mode draws bitmapCamera. latitude is used as
            // the x centre and longitude as the y centre.
            val radius = radius1 / 2.0f
            if (mode == 0) {
                drawScaledBitmap(bitmapBlur)
            } else {
                drawScaledBitmap(bitmapCamera)
            }
            // 0xffffff has zero alpha and -0x1 is opaque white, so the gradient runs from
            // transparent at the centre to opaque at the rim.
            val colors = intArrayOf(0xffffff, 0xffffff, -0x1, -0x1)
            // Start of the fade: radius1 minus 3 in mode 0, or half of radius1 otherwise, clamped
            // to 0..bitmapHeight. With radius1 202.5, mode 0 gives a stop of 199.5/202.5 ≈ 0.985,
            // a thin edge, and mode 1 gives 0.5.
            val normalPosition = Math.max(
                Math.min(radius1 - (if (mode == 0) 3.0f else radius), (bitmapHeight.toFloat())), 0.0f)
            val gradient = RadialGradient(
                (latitude / zoom).toFloat(),
                (longitude / zoom).toFloat(),
                (radius1 / zoom).toFloat(),
                colors,
                floatArrayOf(
                    0.0f,
                    normalPosition / radius1,
                    Math.max(Math.min(radius1, (bitmapHeight.toFloat())), 0.0f) / radius1,
                    1.0f
                ),
                Shader.TileMode.CLAMP
            )
            val paint = maskPaint
            if (paint != null) {
                paint.shader = gradient
                // DST_IN keeps the mask's pixels scaled by the gradient's alpha. The centre
                // therefore becomes transparent, and CLAMP keeps every pixel beyond the radius.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                maskCanvas!!.drawRect(
                    0.0f, 0.0f, (bitmapWidth.toFloat()), (bitmapHeight.toFloat()), paint
                )
                setImageBitmap(maskBitmap)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        } catch (e3: OutOfMemoryError) {
            e3.printStackTrace()
        }
    }
}
