/*
 * Saves a bitmap as a full-quality PNG named edited.png in the app's pictures directory, and
 * reports true only when the bytes were written.
 */
package app.download

import android.graphics.Bitmap
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageSaver {

    suspend fun saveImage(activity: MainActivity, image: Bitmap?): Boolean {
        var result = false
        try {
            if (AppUtils.isBitmapValid(image)) {
                val bitmap: Bitmap? = image?.copy(image.config, true)
                val directoryName = AppUtils.getPicturesDirPath(activity)
                // The fixed file name means each save replaces the previous one, since
                // FileOutputStream truncates an existing file.
                val newFile = File(directoryName, "edited.png")
                withContext(Dispatchers.IO) {
                    newFile.createNewFile()
                    // The whole PNG is encoded into memory first, then written to the file in one
                    // call.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    bitmap?.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        byteArrayOutputStream
                    )
                    val bitmapData = byteArrayOutputStream.toByteArray()
                    FileOutputStream(newFile).use { fileOutPutStream ->
                        fileOutPutStream.write(bitmapData)
                        fileOutPutStream.flush()
                    }
                    result = true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
        }
        // Any exception or OutOfMemoryError before the write finishes leaves result false, as does
        // an invalid bitmap.
        return result
    }
}
