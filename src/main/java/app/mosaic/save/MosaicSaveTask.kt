/*
 * Writes the bitmap as a PNG into the downloads directory on the IO dispatcher and adds its path
 * to the fragment's imagePaths. It then calls generateMosaic on the main thread, or hides loading
 * and returns if the write threw.
 */
package app.mosaic.save

import android.graphics.Bitmap
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mosaic.MosaicFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * مهمة الحفظ
 */
class MosaicSaveTask(private val fragment: MosaicFragment, private val bitmap: Bitmap) {
    
    suspend fun execute() {
        val saved = withContext(Dispatchers.IO) {
            // Save image
            // حفظ الصورة
            val file = File(
                AppUtils.getDownloadsDirPath(fragment.requireActivity()) + 
                "temp.png"
            )
            
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
                    out.flush()
                }
                // The path is added only after the stream closes without error, so a failed write
                // leaves imagePaths unchanged.
                fragment.imagePaths.add(file.absolutePath)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            
        }
        if (!saved) { fragment.hideLoading(); return }
        
        withContext(Dispatchers.Main) {
            fragment.generateMosaic()
        }
    }
}
