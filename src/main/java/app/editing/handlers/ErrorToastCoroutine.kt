package app.editing.handlers

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope

// The block that InitialFragment runs on the main thread when the auto eraser returns nothing
fun ErrorToastCoroutine(screen: InitialFragment): suspend CoroutineScope.() -> Unit = { screen.showErrorToastAndDismiss() }

fun InitialFragment.showErrorToastAndDismiss() {
    // After detach nothing happens, because requireActivity would throw.
    if (isAdded) {
        AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }
}
