/*
 * Reacts to a toggle by showing the fragment's progress bar and, on the IO dispatcher inside the
 * fragment's lifecycle scope, checking whether the file named by photoPaths[8] is already cached.
 * If it is not cached, it queues a download of that file with FontDownloadCallback. If it is
 * cached, it loads the files stored under download id 1958 and passes them to loadFonts, or calls
 * showLoadError when there are none. A false toggle does nothing.
 */
package app.editor

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.callbacks.BooleanCallback
import app.download.AppUtils
import com.ablanco.zoomy.R
import com.belsavan.download.DownloadManager
import com.belsavan.download.DownloadRequest
import com.belsavan.download.Priority
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontLoader(private val fragment: TextEditorDialogFragment) : BooleanCallback {
    override fun onToggled(toggled: Boolean) {
        if (toggled) {
            fragment.progressBar?.visibility = View.VISIBLE
            // The launched work belongs to the fragment's lifecycle scope, so it is cancelled when
            // that lifecycle is destroyed.
            fragment.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // Download the font pack when it is not stored yet, otherwise load the stored fonts
                    if (MainActivity.photoPaths.size <= 8) return@withContext
                    // Only the file name part of the entry is checked, so "fonts/pack.zip" is
                    // looked up as "pack.zip".
                    if (!AppUtils.isFileCached(
                            fragment.requireContext(),
                            File(MainActivity.photoPaths[8]).name
                        )
                    ) {
                        if (MainActivity.photoPaths.isEmpty()) return@withContext
                        // The URL is the remote config value "site_url" followed by the raw entry,
                        // and id 1958 matches the id passed to loadFilterFiles below.
                        DownloadManager.Builder()
                            .context(fragment.requireContext())
                            .build()
                            .add(
                                DownloadRequest.Builder()
                                    .url(
                                        AppUtils.getRemoteConfigString("site_url")
                                            .plus(MainActivity.photoPaths[8])
                                    )
                                    .downloadId(1958)
                                    .downloadCallback(FontDownloadCallback(fragment))
                                    .relativeDirectory(fragment.getString(R.string.app_name))
                                    .priority(Priority.HIGH)
                                    .build()
                            )
                    } else {
                        val fontPathList = AppUtils.loadFilterFiles(
                            fragment.requireContext(),
                            1958
                        )
                        // An empty result shows the load error instead of opening an empty font
                        // list.
                        if (fontPathList.isEmpty()) {
                            TextEditorDialogFragment.showLoadError(fragment)
                        } else {
                            TextEditorDialogFragment.loadFonts(fragment, fontPathList)
                        }
                    }
                }
            }
        }
    }
}
