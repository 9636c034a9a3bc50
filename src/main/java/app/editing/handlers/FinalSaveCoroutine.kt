/*
 * Captures the photo editor view as a bitmap, writes it as a PNG into the app pictures directory,
 * and then either navigates home with a "from" marker or shows an error toast. The capture uses
 * binding!!, so it must run while the view binding exists.
 */
package app.editing.handlers

import android.graphics.Bitmap
import androidx.core.os.bundleOf
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FinalFragment.saveFinalAndNavigate() {
    var bitmap: Bitmap? = null
    var isSave = false

    // The view is captured on the main thread; compression and the file write run on IO. The
    // results are handed to the Main block through bitmap and isSave.
    val mainOutlinesView = binding!!.photoEditorView
    bitmap = AppUtils.captureViewBitmap(mainOutlinesView)
    withContext(Dispatchers.IO) {
        if (AppUtils.isBitmapValid(bitmap)) {
            val path = AppUtils.getAppPicturesDir(requireActivity())
            // The path is joined by plain concatenation, so the directory string must end with a
            // separator; the name uses epoch seconds, e.g. 1700000000123 ms gives
            // MSPSM_1700000000.png, so two saves within one second target the same file.
            val file = File(path + "MSPSM_" + System.currentTimeMillis() / 1000 + ".png")
            try {
                file.createNewFile()
                FileOutputStream(file).use { ostream ->
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 90, ostream)
                    ostream.flush()
                }
                // Reached only if creating, compressing and closing did not throw; otherwise it
                // stays false and the toast is shown.
                isSave = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    withContext(Dispatchers.Main) {
        // When the fragment is detached, neither onSaveFinished nor navigation runs.
        if (isAdded) {
            onSaveFinished()
            if (AppUtils.isBitmapValid(bitmap) && isSave) {
                navigateTo(this@saveFinalAndNavigate,
                    R.id.action_finalFragment_to_homeFragment,
                    bundleOf("from" to "fromFinal")
                )
            } else {
                AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
            }
        }
    }
}
