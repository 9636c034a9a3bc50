/*
 * Acts on the result of a storage permission request for a SelectionFragment. If permission is
 * granted, it launches the crop screen through the fragment's cropLauncher, set up by fromCamera.
 * If permission is refused, it shows a toast asking the user to accept permissions.
 */
package app.feed

import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.settings.AppConfig
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity

class PermissionResultHandler(private val fragment: SelectionFragment, private val fromCamera: Boolean) :
    BooleanCallback {

    override fun onToggled(toggled: Boolean) {
        if (!fragment.isAdded) {
            return
        }
        val mainActivity = fragment.requireActivity() as? MainActivity
        // The main activity's bitmaps are released before either branch runs, so this happens on
        // refusal too.
        mainActivity?.recycleBitmaps()
        if (toggled) {
            // fromCamera and its negation fill the first two crop options, so exactly one of them
            // is true.
            val cropOptions = CropImageOptions(
                fromCamera,
                !fromCamera,
                initialCropWindowPaddingRatio = 0.1f
            )
            val adContainerId = AppConfig.adMode
            val showBanner = AppConfig.bannerAdOverride
            val cropContractOptions = CropImageContractOptions(null, cropOptions, adContainerId, showBanner)
            fragment.cropLauncher.launch(cropContractOptions)
        } else {
            AppUtils.showToast(
                fragment.requireActivity(), fragment.getString(R.string.message_accept_app_permissions)
            )
        }
    }
}
