/*
 * Applies a seek bar's progress to the zoom view's alpha and records it in
 * InitialFragment.opacityProgress.
 */
package app.editing.handlers

import android.widget.SeekBar
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class AlphaSeekListener(
    private val fragment: InitialFragment
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, i: Int, fromUser: Boolean) {
        try {
            // Progress is divided by 100, so a progress of 40 gives alpha 0.4.
            fragment.zoomView?.setAlpha(i.toFloat() / 100)
            // Stored even when zoomView is null.
            InitialFragment.opacityProgress = i
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
