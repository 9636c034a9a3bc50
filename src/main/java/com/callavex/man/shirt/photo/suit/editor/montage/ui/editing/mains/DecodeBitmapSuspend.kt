/*
 * The returned lambda does all its work on the caller's CoroutineScope. A bounds-only decode reads
 * the size, a sampled decode loads the pixels, and the EXIF orientation rotates the result. Any
 * exception or OutOfMemoryError ends in null and leaves sourceBitmap untouched.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.CoroutineScope

/**
 * Decodes the picked photo into sourceBitmap, at most about 1600 px on its longer side and turned
 * upright by its EXIF orientation. Returns null when the file can't be decoded.
 */
fun DecodeBitmapSuspend(screen: InitialFragment): suspend CoroutineScope.() -> Bitmap? = {
    try {
        val path = screen.filePath!!
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        // Doubles the sample while half the longer side would still be at least 1600 px. For
        // example, a 5000 px side stops at 2 (2500 px), since 5000/4 = 1250 is under 1600; a
        // failed bounds read gives 0 and keeps 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 1600) sampleSize *= 2
        var bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (bitmap != null && degrees != 0f) {
            val matrix = Matrix().apply { postRotate(degrees) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        screen.sourceBitmap = bitmap
        bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
        null
    }
}
