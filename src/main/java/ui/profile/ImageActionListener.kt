package ui.profile

import android.app.Dialog
import android.view.View
import app.callbacks.BooleanCallback
import app.download.AppUtils
import java.io.File

/**
 * The buttons of the gallery image dialog: action 0 uploads the image at position, 1 deletes it
 * after the delete dialog is confirmed.
 */
class ImageActionListener(
    private val fragment: ProfileFragment,
    private val position: Int,
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                fragment.adapter?.listener?.onProgress(position)
            }
            else -> {
                val path = fragment.adapter?.images?.getOrNull(position) ?: return
                AppUtils.showExitDialog(fragment.requireActivity(), 3, BooleanCallback { delete ->
                    if (delete) {
                        File(path).delete()
                        dialog.dismiss()
                        fragment.loadGallery()
                    }
                })
            }
        }
    }
}
