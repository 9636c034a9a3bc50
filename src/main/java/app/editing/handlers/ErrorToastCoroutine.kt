package app.editing.handlers

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

fun InitialFragment.showErrorToastAndDismiss() {
    // After detach nothing happens, because requireActivity would throw.
    if (isAdded) {
        AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }
}
