package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Next: the montage as shown (background, photo and suit) becomes the edited image, and the final
 * screen opens with it.
 */
fun ReviewEraserSuspend(screen: InitialFragment): suspend CoroutineScope.() -> Unit = {
    if (screen.isAdded) {
        val bitmap = AppUtils.captureViewBitmap(screen.binding!!.relativeAll)
        screen.hideLoading()
        if (AppUtils.isBitmapValid(bitmap)) {
            (screen.requireActivity() as? MainActivity)?.setEditedBitmap(bitmap)
            // A new montage: the final screen keeps this one for its reset
            FinalFragment.backgroundBitmap = null
            InitialFragment.navigateToAction(screen, screen, R.id.action_initialFragment_to_finalFragment)
        } else {
            screen.showErrorMessage(screen.getString(R.string.something_went_wrong))
        }
    }
}
