package ui.profile

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass

/**
 * Shows the user's upload and like counts; getTotalUploadCount.php answers "<uploads>-<likes>".
 * A failed request leaves the zeros.
 */
suspend fun ProfileUploadCoroutine(params: HashMap<String, String>, fragment: ProfileFragment) {
    try {
        val response = ApplicationClass.adSettingsApi?.api?.getTotalUploadCount(params)?.body() ?: return
        if (!AppUtils.isTrueFlag(response.responseCode)) return
        val counts = response.responseMsg?.split("-") ?: return
        fragment.binding?.textViewUploads?.text = AppUtils.formatNumber(counts[0].toInt())
        fragment.binding?.textViewLikes?.text = AppUtils.formatNumber(counts[1].toInt())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
