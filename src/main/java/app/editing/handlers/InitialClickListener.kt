/*
 * Handles InitialFragment's tool clicks by a fixed action id: 0 enters zoom mode, 1 erase mode, 2
 * cancels a running erase, and any other id requests storage permission. Ids 0 and 1 each tint the
 * active tool's icon pink and the other one grey, so only one tool shows as selected. Each case
 * reads the fragment's binding with !! and needs the fragment attached for requireContext.
 */
package app.editing.handlers

import android.view.View
import androidx.core.content.ContextCompat
import app.download.AppUtils
import com.callavex.cropper.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class InitialClickListener(
    private val actionId: Int,
    private val fragment: InitialFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                fragment.invertZoomMatrix()
                fragment.setTouchMode(0)
                // Pink comes from the cropper module's R, while the grey comes from the app's own
                // R.
                fragment.binding!!.zoomToolIcon.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        R.color.pink
                    )
                )
                fragment.binding!!.eraseToolIcon.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        com.callavex.man.shirt.photo.suit.editor.montage.R.color.button_fill_grey
                    )
                )
            }

            1 -> {
                fragment.disableZoomAndRefresh()
                // Returns to the fragment's touchModeDefault instead of a fixed mode number.
                fragment.setTouchMode(fragment.touchModeDefault)
                fragment.binding!!.eraseToolIcon.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        R.color.pink
                    )
                )
                fragment.binding!!.zoomToolIcon.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        com.callavex.man.shirt.photo.suit.editor.montage.R.color.button_fill_grey
                    )
                )
            }

            2 -> {
                // The guard keeps requireActivity and getString from throwing once the fragment is
                // detached.
                if (fragment.isAdded) {
                    fragment.isBusy = true
                    fragment.loadingDialog?.dismiss()
                    AppUtils.showToast(
                        fragment.requireActivity(),
                        fragment.getString(com.callavex.man.shirt.photo.suit.editor.montage.R.string.message_erasing_cancelled)
                    )
                    fragment.resetToolColors()
                }
            }

            else -> {
                // This branch has no isAdded check, so requireActivity throws here if the fragment
                // is detached.
                AppUtils.requestStoragePermission(
                    fragment.requireActivity(),
                    InitialFragment.StoragePermissionCallback(fragment)
                )
            }
        }
    }
}
