/*
 * Queues a high-priority download of a remote archive and, once it finishes, unpacks it into a
 * folder with the archive's base name under the app's downloads directory. The request URL is the
 * remote-config value for site_url followed by the model's relative url, and the model's
 * downloadId tags the request. Extraction runs in a new IO coroutine started from the success
 * callback, not inside download() itself. Exceptions at each stage, from building the request to
 * writing one entry, are caught and printed rather than reported to the caller.
 */
package app.download

import android.content.Context
import com.ablanco.zoomy.R
import com.belsavan.download.DownloadCallback
import com.belsavan.download.DownloadManager
import com.belsavan.download.DownloadRequest
import com.belsavan.download.Priority
import com.callavex.man.shirt.photo.suit.editor.montage.models.DownloadFilesModel
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDownloader (
    private val context: Context,
    private val model: DownloadFilesModel
) {

    fun download() {
        try {
            val downloadManager = DownloadManager.Builder().context(context).build()
            val request = DownloadRequest.Builder()
                .url(AppUtils.getRemoteConfigString("site_url")+model.url)
                .downloadId(model.downloadId)
                .downloadCallback(object : DownloadCallback {
                    override fun onSuccess(downloadId: Int, filepath: String) {
                        super.onSuccess(downloadId, filepath)
                        // Only the name of the reported path is kept and appended straight to the
                        // downloads directory string, so a filepath ending in shirts.zip is looked
                        // up as that directory string plus shirts.zip.
                        val file = File(AppUtils.getDownloadsDirPath(context) + File(filepath).name)
                        try {
                            // The coroutine gets its own Job with no parent, so it is tied to no
                            // other scope and is not cancelled along with one.
                            CoroutineScope(Job() + Dispatchers.IO).launch {
                                // Extract the downloaded archive into a folder named after it
                                val saveDir = AppUtils.getDownloadsDirPath(context) + file.nameWithoutExtension
                                val dir = File(saveDir)
                                if (!dir.exists()) {
                                    dir.mkdirs()
                                }
                                withContext(Dispatchers.IO) {
                                    try {
                                        // If the archive is not at the expected path, nothing is
                                        // extracted and the freshly created target folder stays
                                        // empty.
                                        if (!file.exists()) return@withContext
                                        ZipFile(file).use { zip ->
                                            val dirCanonicalPath = dir.canonicalPath + File.separator
                                            zip.entries().asSequence().forEach { entry ->
                                                val entryFile = File(saveDir + File.separator + entry.name)
                                                // Entries whose resolved path would land outside the
                                                // target folder, for example through ../ segments,
                                                // are skipped.
                                                if (!entryFile.canonicalPath.startsWith(dirCanonicalPath)) {
                                                    return@forEach
                                                }
                                                zip.getInputStream(entry).use { input ->
                                                    val filePath = saveDir + File.separator + entry.name
                                                    if (!entry.isDirectory) {
                                                        withContext(Dispatchers.IO) {
                                                            try {
                                                                // Writing assumes the entry's parent folders already
                                                                // exist; if no earlier directory entry created them,
                                                                // the exception is printed and only this entry is
                                                                // lost.
                                                                BufferedOutputStream(
                                                                    FileOutputStream(filePath)
                                                                ).use { bufferedOutputStream ->
                                                                    val bytesIn = ByteArray(4096)
                                                                    var read: Int
                                                                    // Copies in 4096-byte chunks until read returns -1,
                                                                    // so a 10000-byte entry is written as 4096, 4096 and
                                                                    // 1808 bytes.
                                                                    while (input.read(bytesIn).also { read = it } != -1) {
                                                                        bufferedOutputStream.write(bytesIn, 0, read)
                                                                    }
                                                                }
                                                            } catch (ex: Exception) {
                                                                ex.printStackTrace()
                                                            } catch (error: OutOfMemoryError) {
                                                                error.printStackTrace()
                                                            }
                                                        }
                                                    } else {
                                                        // mkdir creates only the last level, so nested
                                                        // directory entries rely on their parents appearing
                                                        // earlier in the archive.
                                                        val dirEntry = File(filePath)
                                                        dirEntry.mkdir()
                                                    }
                                                }
                                            }
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                })
                .relativeDirectory(context.getString(R.string.app_name))
                .priority(Priority.HIGH)
                .build()
            // Hands the request to the download manager; extraction happens later, in onSuccess.
            downloadManager.add(request)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

}
