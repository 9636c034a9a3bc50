package app.eraser.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmap sizing helpers for the eraser screen. decodeScaled takes no Context: it decodes with the
 * resources of the last context given to dpToPx or decodeResource (EraserFragment calls dpToPx in
 * onViewCreated, before any decode).
 */
object BitmapScaler {
    private var resources: Resources? = null

    fun dpToPx(context: Context, dp: Int): Int {
        resources = context.resources
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun decodeResource(context: Context, resId: Int): Bitmap? {
        resources = context.resources
        return BitmapFactory.decodeResource(context.resources, resId)
    }

    /**
     * Decodes the resource and stretches it to exactly width x height. Null when no resources are
     * known yet or the decode fails.
     */
    fun decodeScaled(resId: Int, width: Int, height: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeResource(resources ?: return null, resId) ?: return null
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits in width x height.
     * 2000x1000 into 1080x1440 gives 1080x540; 500x600 gives 1080x1296.
     */
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        val ratio = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = (bitmap.width * ratio).toInt()
        val h = (bitmap.height * ratio).toInt()
        if (w <= 0 || h <= 0) return null
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }
}
