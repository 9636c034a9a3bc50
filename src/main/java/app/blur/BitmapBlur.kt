package app.blur

import android.graphics.Bitmap

/**
 * Sizing helpers for the blur mask views.
 */
object BitmapBlur {

    /**
     * Stretches the bitmap to exactly width x height. Null when either size is not positive.
     */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) return null
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Fits the bitmap to the whole mask view, width x height, so that it lines up with the photo
     * layer beneath, which fills the view too.
     */
    fun fitBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? = scaleBitmap(bitmap, width, height)

    /**
     * A gradient stop position kept inside the mask: clamped to 0..height.
     */
    fun gradientStop(position: Float, height: Float): Float = position.coerceIn(0f, height)
}
