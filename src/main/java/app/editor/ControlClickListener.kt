package app.editor

import android.view.View

/**
 * Handle buttons of a TextArtView: 0 asks the host to remove the sticker, any other id flips it.
 */
class ControlClickListener(private val textArt: TextArtView, private val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> textArt.textArtListener?.onLayBgSelected(textArt.layGroup)
            else -> textArt.toggleFlip()
        }
    }
}
