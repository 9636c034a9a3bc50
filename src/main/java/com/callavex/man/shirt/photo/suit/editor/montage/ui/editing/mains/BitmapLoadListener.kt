package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import androidx.navigation.fragment.findNavController
import app.callbacks.BitmapCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * The slower loader's result: the editor is set up with it, or the screen is left when the photo
 * can't be read either way.
 */
class BitmapLoadListener(private val screen: InitialFragment) : BitmapCallback {

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        if (!screen.isAdded) return
        if (!AppUtils.isBitmapValid(bitmap)) {
            screen.showErrorMessage(screen.getString(R.string.invalid_image_select_again))
            screen.findNavController().popBackStack()
            return
        }
        screen.backupBitmap = bitmap
        screen.sourceBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        InitialFragment.setupEditor(screen)
    }
}
