package app.editing.handlers

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.callbacks.BooleanCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class BackgroundLoadListener(private val screen: InitialFragment) : BooleanCallback {

    /**
     * A loaded background is kept as mainBackgroundBitmap, a copy, since the shown one belongs to
     * the image cache and the kept one may be recycled.
     */
    override fun onToggled(loaded: Boolean) {
        if (!screen.isAdded) return
        if (!loaded) {
            AppUtils.showToast(screen.requireContext(), screen.getString(R.string.something_went_wrong))
            return
        }
        val shown = (screen.binding?.imageViewBackgroundMain?.drawable as? BitmapDrawable)?.bitmap ?: return
        InitialFragment.mainBackgroundBitmap = shown.copy(Bitmap.Config.ARGB_8888, false)
    }
}
