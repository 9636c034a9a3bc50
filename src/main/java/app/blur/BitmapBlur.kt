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
     * Scales the bitmap, keeping its aspect ratio, to the largest size inside width x height.
     */
    fun fitBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        val ratio = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        return scaleBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt())
    }

    /**
     * A gradient stop position kept inside the mask: clamped to 0..height.
     */
    fun gradientStop(position: Float, height: Float): Float = position.coerceIn(0f, height)
}
