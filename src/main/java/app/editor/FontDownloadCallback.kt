/*
 * Reacts to the outcome of a font archive download for the text editor dialog. On success, it
 * unpacks the downloaded zip into a folder with the same base name under the app downloads
 * directory, then reloads the font file list. On failure, it reloads that list straight away. Both
 * paths end in the same step: AppUtils.loadFilterFiles is called, and a non-empty result goes to
 * TextEditorDialogFragment.loadFonts while an empty one goes to showLoadError. Each callback
 * returns early once the fragment is no longer added, so no work starts for a dialog that has left
 * its activity.
 */
package app.editor

import androidx.lifecycle.lifecycleScope
import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.download.ZipExtractor
import com.belsavan.download.DownloadCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps only the dialog it reports to, and the download id is only forwarded to super, so nothing
 * here depends on which download finished.
 */
class FontDownloadCallback(private val textEditorDialogFragment: TextEditorDialogFragment):
    DownloadCallback {

    override fun onSuccess(downloadId: Int, filepath: String) {
        super.onSuccess(downloadId, filepath)
        if (!textEditorDialogFragment.isAdded)
            return
        // Only the file name of filepath is kept and re-rooted under the downloads directory, so a
        // path ending in fonts.zip is read as <downloads>/fonts.zip whatever directory the
        // downloader reported.
        AppUtils.getDownloadsDirPath(textEditorDialogFragment.requireContext())
            .plus("/").plus(File(filepath).name).also {
                val filterZipFile = File(it)
                try {
                    textEditorDialogFragment.lifecycleScope.launch {
                        // The extraction target is the archive name without its extension, so
                        // fonts.zip unpacks into <downloads>/fonts.
                        val fDir =
                            AppUtils.getDownloadsDirPath(textEditorDialogFragment.requireContext())
                                .plus("/")
                                .plus(filterZipFile.nameWithoutExtension)

                        val extractCallback = object : BooleanCallback {
                            // The status flag is ignored, so the font list is reloaded whether
                            // extraction reported true or false.
                            override fun onToggled(status: Boolean) {
                                textEditorDialogFragment.lifecycleScope.launch {
                                    withContext(Dispatchers.IO) {
                                        val list =
                                            AppUtils.loadFilterFiles(
                                                textEditorDialogFragment.requireContext(),
                                                1958
                                            )
                                        if (list.isEmpty())
                                            TextEditorDialogFragment.showLoadError(textEditorDialogFragment)
                                        else
                                            TextEditorDialogFragment.loadFonts(
                                                textEditorDialogFragment,
                                                list
                                            )
                                    }
                                }
                            }
                        }
                        val destDir = File(fDir)

                        // The destination is created before extraction starts, and mkdirs also
                        // creates any missing parent folders.
                        if (destDir.exists().not()) {
                            destDir.mkdirs()
                        }
                        // The extractor is built on the IO dispatcher, and extractCallback is its
                        // only link back to the font reload above.
                        withContext(Dispatchers.IO) {
                            ZipExtractor(
                                filterZipFile,
                                fDir,
                                mToggledCallback = extractCallback
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * The start, retry and progress overrides only forward to the interface defaults and change
     * nothing in the dialog.
     */
    override fun onStart(downloadId: Int, totalBytes: Long) {
        super.onStart(downloadId, totalBytes)
    }

    override fun onRetry(downloadId: Int) {
        super.onRetry(downloadId)
    }

    override fun onProgress(downloadId: Int, progress: Long, max: Long) {
        super.onProgress(downloadId, progress, max)
    }

    override fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {
        super.onFailure(downloadId, statusCode, errMsg)
        if (!textEditorDialogFragment.isAdded)
            return
        try {
            // A failed download falls back to the same reload as success, but it runs on the
            // scope's main dispatcher without switching to IO. Only an empty list reaches
            // showLoadError.
            textEditorDialogFragment.lifecycleScope.launch {
                val list =
                    AppUtils.loadFilterFiles(
                        textEditorDialogFragment.requireContext(),
                        1958
                    )
                if (list.isEmpty())
                    TextEditorDialogFragment.showLoadError(textEditorDialogFragment)
                else
                    TextEditorDialogFragment.loadFonts(
                        textEditorDialogFragment,
                        list
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
