/*
 * Turns font file paths into Typeface objects on the IO dispatcher, then switches to the main
 * dispatcher to hide the fragment's progress bar and attach a TypefaceAdapter to its recycler.
 * Picking a font in the adapter applies it to the edit text and stores it in the fragment's static
 * typeface. Paths that fail to load are skipped, so the adapter may hold fewer fonts than there
 * are paths.
 */
package app.editor

import android.graphics.Typeface
import android.view.View
import app.typeface.TypefaceAdapter
import app.typeface.TypefaceAdapter.TypefaceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FontListLoader(
    private val paths: List<String?>,
    private val fragment: TextEditorDialogFragment
) {
    suspend fun load() {
        val fonts = ArrayList<Typeface>()
        // The list is filled here and read only after this block returns, so the two dispatchers
        // never touch it at once.
        withContext(Dispatchers.IO) {
            for (path in paths) {
                try {
                    // A null path or an unreadable file throws here; the error is logged and that
                    // path is skipped.
                    fonts.add(Typeface.createFromFile(path))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        withContext(Dispatchers.Main) {
            // If the fragment was detached while fonts loaded, the UI is left alone, since
            // requireActivity would throw.
            if (!fragment.isAdded) return@withContext
            fragment.progressBar?.visibility = View.GONE
            fragment.fontDownloadManager = TypefaceAdapter(fragment.requireActivity(), fonts).apply {
                listener =
                    TypefaceListener {
                        if (null != it && null != fragment.editText) {
                            TextEditorDialogFragment.typeface = it
                            fragment.editText?.typeface = it
                        }
                    }
            }
            fragment.colorPickerRecycler?.adapter = fragment.fontDownloadManager
        }
    }
}
