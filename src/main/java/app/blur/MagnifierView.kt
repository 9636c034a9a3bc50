/*
 * Draws a loupe marker into an off-screen bitmap that is scaled down by zoom, and shows that
 * bitmap as the view's image. The four-argument constructor builds the bitmap, its canvas, the
 * paints and a centre image. Each drawLoupe call then clears the bitmap and redraws a ring and the
 * centre image at the given point.
 */
package app.blur

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.appcompat.widget.AppCompatImageView
import com.callavex.man.shirt.photo.suit.editor.montage.R

class MagnifierView : AppCompatImageView {
    lateinit var appContext: Context
    var contentCanvas: Canvas? = null
    var clearPaint: Paint? = null
    var borderPaint: Paint? = null
    var zoom = 0.0
    var contentBitmap: Bitmap? = null
    var centerImage: Bitmap? = null

    constructor(mContext: Activity) : super(mContext, null) {
        appContext = mContext
    }

    constructor(mContext: Activity, width: Int, height: Int, zoomValue: Double) : this(mContext) {
        // zoom must be set before centerBitmap is read, because the getter divides the centre size
        // by it.
        appContext = mContext.getApplicationContext()
        zoom = zoomValue
        centerImage = centerBitmap
        try {
            this.contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
        try {
            // If allocation failed or the bitmap is immutable, contentCanvas stays null and
            // drawLoupe draws nothing.
            contentBitmap?.takeIf { it.isMutable }?.let {
                this.contentCanvas = Canvas(it)
            }
        } catch (e3: Exception) {
            e3.printStackTrace()
        } catch (e4: OutOfMemoryError) {
            e4.printStackTrace()
        }
        clearPaint = Paint()
        // CLEAR mode makes drawPaint wipe the whole bitmap to transparent pixels.
        clearPaint!!.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        borderPaint = Paint()
        borderPaint!!.setAntiAlias(true)
        borderPaint!!.setStyle(Paint.Style.STROKE)
        // An alpha of 178 out of 255 makes the ring partly see-through white.
        borderPaint!!.setARGB(178, 255, 255, 255)
        borderPaint!!.setStrokeWidth(3.0f)
    }

    private val centerBitmap: Bitmap?
        get() {
            val appResources = appContext.resources
            val centerSource: Bitmap = BitmapFactory.decodeResource(appResources, R.drawable.photo_blur_round_center)
            // Side length is 25 dp rounded to whole pixels, then divided by zoom. Density 2.0
            // gives 50, and zoom 2.0 turns that into a 25-pixel square.
            return BitmapBlur.scaleBitmap(centerSource, (((appResources.displayMetrics.density * 25.0f + 0.5f).toInt() / zoom).toInt()), ((appResources.displayMetrics.density * 25.0f + 0.5f).toInt() / zoom).toInt())
        }

    fun drawLoupe(longitude: Float, latitude: Float, radius: Float) {
        contentCanvas?.let { canvas ->
            val outerSize = radius
            // Inputs are in view coordinates. Dividing by zoom maps them into the smaller bitmap,
            // so x 540 at zoom 2.0 lands at 270.
            val loupeX = (longitude / this.zoom).toFloat()
            val loupeY = (latitude / this.zoom).toFloat()
            canvas.drawPaint(clearPaint!!)
            canvas.drawCircle(loupeX, loupeY, ((outerSize / this.zoom).toFloat()), borderPaint!!)
            // centerImage must be non-null here. It is centred on the point using integer half
            // sizes.
            centerImage!!.let {
                canvas.drawBitmap(it, (loupeX - ((it.width / 2).toFloat())), (loupeY - ((it.height / 2).toFloat())), null as Paint?)
            }

            setImageBitmap(contentBitmap)
        }
    }
}
