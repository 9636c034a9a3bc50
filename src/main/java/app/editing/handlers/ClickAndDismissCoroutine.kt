package app.editing.handlers

import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope

// The block that InitialFragment runs on the main thread once the auto-erased photo is in
fun ClickAndDismissCoroutine(screen: InitialFragment): suspend CoroutineScope.() -> Unit = { screen.clickAndDismiss() }

fun InitialFragment.clickAndDismiss() {
    // After detach the zoom view is not rebuilt and the dialog is left as it is.
    if (isAdded) {
        InitialFragment.rebuildZoomView(this)
        binding!!.eraseToolButton.performClick()
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }
}
