package bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import java.io.FileOutputStream

/**
 * The upload's watermark, as the older upload screen drew it: the text in white at 15 sp, right
 * aligned 30 px from the edge, near the bottom, on the copy that is uploaded (written back as JPEG,
 * the copy's format). A file that can't be decoded is left as it is.
 */
fun drawWatermarkAndSave(context: Context, path: String, watermark: String) {
    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inMutable = true }) ?: return
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.WHITE
    paint.textSize = 15 * context.resources.displayMetrics.density
    val bounds = Rect()
    paint.getTextBounds(watermark, 0, watermark.length, bounds)
    val x = bitmap.width - bounds.width() - 30
    val y = ((bitmap.height + bounds.height()) / 1.04).toInt()
    Canvas(bitmap).drawText(watermark, x.toFloat(), y.toFloat(), paint)
    FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
}
