/*
 * Fetches the app's file list from the settings API, turns each returned path into a full URL by
 * prefixing AppConfig.APP_FILE_URL, and returns the result of sortByNumberSuffix.
 */
package app.download

import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppFilesData
import app.settings.AppConfig

suspend fun loadAppFiles(fileParams: HashMap<String, String>): ArrayList<String?> {

    var fileData: AppFilesData? = null

    try {
        fileData = ApplicationClass.adSettingsApi?.fetchAppFiles(fileParams)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // A thrown request, a missing API object or a response code that is not a true flag all yield
    // an empty list rather than an error.
    return if (fileData == null) {
        ArrayList()
    } else {
        if (AppUtils.isTrueFlag(fileData.responseCode)) {
            val filesList = ArrayList<String?>()
            val appFiles = fileData.appFiles
            if (appFiles != null) {
                for (filePath in appFiles) {
                    filesList.add(AppConfig.APP_FILE_URL + filePath)
                }
            }
            AppUtils.sortByNumberSuffix(filesList)
        } else {
            ArrayList()
        }
    }
}
