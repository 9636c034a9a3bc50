package app.editing.handlers

import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

fun InitialFragment.clickAndDismiss() {
    // After detach the zoom view is not rebuilt and the dialog is left as it is.
    if (isAdded) {
        rebuildZoomView()
        binding!!.eraseToolButton.performClick()
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }
}
