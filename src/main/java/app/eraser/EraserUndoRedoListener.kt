/*
 * Passes undo and redo state changes from the eraser view to the fragment's toolbar. Each callback
 * picks the undo or redo count text, label and icon from the fragment's binding. It then hands
 * them, the count, the matching icon drawable and the enabled flag to animateToolLabel. The
 * binding must still exist when a callback arrives, because each `!!` access throws on null.
 */
package app.eraser

import android.widget.ImageView
import android.widget.TextView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView

class EraserUndoRedoListener(val fragment: EraserFragment) : EraserView.UndoRedoListener {

    /**
     * Both branches pick the same three views; only the flag differs, so the result equals passing
     * isEnabled straight through.
     */
    override fun updateUndoState(isEnabled: Boolean, count: Int) {
        val textView: TextView
        val labelView: TextView
        val imageView: ImageView
        // Despite its name this holds no resource id, only the enabled flag forwarded to
        // animateToolLabel.
        val colorResId: Boolean
        if (isEnabled) {
            textView = fragment.binding!!.textViewUndo
            labelView = fragment.binding!!.textViewUndoLabel
            imageView = fragment.binding!!.imageViewUndo
            colorResId = true
        } else {
            textView = fragment.binding!!.textViewUndo
            labelView = fragment.binding!!.textViewUndoLabel
            imageView = fragment.binding!!.imageViewUndo
            colorResId = false
        }
        fragment.animateToolLabel(
            textView,
            labelView,
            count,
            imageView,
            R.drawable.ic_undo,
            colorResId
        )
    }

    /**
     * Same logic as the undo callback, using the redo views and the ic_redo drawable; the count is
     * passed through unchanged.
     */
    override fun updateRedoState(isEnabled: Boolean, count: Int) {
        val textView: TextView
        val labelView: TextView
        val imageView: ImageView
        val colorResId: Boolean
        if (isEnabled) {
            textView = fragment.binding!!.textViewRedo
            labelView = fragment.binding!!.textViewRedoLabel
            imageView = fragment.binding!!.imageViewRedo
            colorResId = true
        } else {
            textView = fragment.binding!!.textViewRedo
            labelView = fragment.binding!!.textViewRedoLabel
            imageView = fragment.binding!!.imageViewRedo
            colorResId = false
        }
        fragment.animateToolLabel(
            textView,
            labelView,
            count,
            imageView,
            R.drawable.ic_redo,
            colorResId
        )
    }
}
