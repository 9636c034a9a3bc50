package app.editing.handlers

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the photo to the auto eraser (remote config "auto_erase_url") and loads the photo it
 * returns. A cancel from the loading dialog sets isBusy, and the late result is then dropped.
 */
fun EraserLoadingSuspend(screen: InitialFragment): suspend CoroutineScope.() -> Unit = {
    screen.isBusy = false
    val activity = screen.requireActivity()
    val source = screen.sourceBitmap
    val base64 = withContext(Dispatchers.IO) {
        try {
            val service = AppUtils.createEraserService(activity)
            service?.detectFace(AppUtils.createImagePart(activity, "eraser.png", source!!))?.body()?.image
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    if (!screen.isBusy) {
        InitialFragment.loadBitmapFromBase64(screen, base64)
    }
}
