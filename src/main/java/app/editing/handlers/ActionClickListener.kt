/*
 * Dispatches a click by a fixed action id: 0 raises the overlay, 1 reports layGroup to its
 * listener unless freeze1 is set, any other id flips it.
 */
package app.editing.handlers

import android.view.View
import app.editor.ClipArtView

class ActionClickListener(
    private val overlay: ClipArtView,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> overlay.bringToFront()
            1 -> if (!overlay.freeze1) overlay.listener?.onLayoutChanged(overlay.layGroup)
            else -> overlay.flip()
        }
    }
}
