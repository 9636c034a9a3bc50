package app.download

import app.callbacks.BooleanCallback
import java.io.File
import java.io.FilenameFilter
import java.util.zip.ZipFile

/**
 * Unpacks zipFile into destination, skipping entries that would land outside it (such as
 * "../x"), and reports to mToggledCallback whether it succeeded. fileFilter, when given, keeps
 * only the entries it accepts.
 */
fun ZipExtractor(
    zipFile: File,
    destination: String,
    fileFilter: FilenameFilter? = null,
    mToggledCallback: BooleanCallback? = null
) {
    val dir = File(destination)
    try {
        dir.mkdirs()
        val dirCanonicalPath = dir.canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                val entryFile = File(dir, entry.name)
                if (!entryFile.canonicalPath.startsWith(dirCanonicalPath)) continue
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else if (fileFilter == null || fileFilter.accept(dir, entry.name)) {
                    entryFile.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        entryFile.outputStream().use { output -> input.copyTo(output) }
                    }
                }
            }
        }
        mToggledCallback?.onToggled(true)
    } catch (e: Exception) {
        e.printStackTrace()
        mToggledCallback?.onToggled(false)
    }
}
