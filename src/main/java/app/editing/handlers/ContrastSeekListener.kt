/*
 * Passes a seek bar's progress to the zoom view's setContrast and records it in
 * InitialFragment.contrastProgress, ignoring touch start and stop.
 */
package app.editing.handlers

import android.widget.SeekBar
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class ContrastSeekListener(
    private val fragment: InitialFragment
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // With no zoom view, nothing is applied and the stored progress is left unchanged.
        fragment.zoomView?.let {
            try {
                it.setContrast(progress)
                // Runs after setContrast, so a throwing call leaves the stored value as it was.
                InitialFragment.contrastProgress = progress
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
