/*
 * Invalidates the EraserView and clears isBusy once posted by EraserEditTask. Both modes act the
 * same, and a null eraserView leaves isBusy unchanged.
 */
package app.eraser.view

import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView

class InvalidateTask(val eraserView: EraserView?, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> try {
                eraserView!!.invalidate()
                eraserView.isBusy = false
            } catch (ignored: Exception) {
            }

            else -> try {
                eraserView!!.invalidate()
                eraserView.isBusy = false
            } catch (ignored: Exception) {
            }
        }
    }
}
