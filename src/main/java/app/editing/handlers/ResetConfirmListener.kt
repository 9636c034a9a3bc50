package app.editing.handlers

import app.callbacks.BooleanCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class ResetConfirmListener(private val screen: InitialFragment) : BooleanCallback {

    /**
     * On confirmation the photo returns to the one first opened: the erase result, opacity,
     * contrast, flip and the chosen background are dropped.
     */
    override fun onToggled(confirmed: Boolean) {
        if (!confirmed || !screen.isAdded) {
            return
        }
        val backup = screen.backupBitmap
        if (AppUtils.isBitmapValid(backup)) {
            screen.sourceBitmap = backup?.copy(backup.config, true)
        }
        InitialFragment.eraserBitmap = null
        InitialFragment.opacityProgress = 100
        InitialFragment.contrastProgress = 100
        InitialFragment.flipRotation = 0
        screen.binding!!.layoutOpacityContrast.seekBarOpacity.progress = 100
        screen.binding!!.layoutOpacityContrast.seekBarContrast.progress = 100
        screen.setMainBackgroundVisible(false)
        screen.selectedBackgroundIndex = -1
        InitialFragment.rebuildZoomView(screen)
    }
}
