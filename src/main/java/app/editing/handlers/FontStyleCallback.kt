/*
 * Receives the text editor dialog's result and applies the text, color and typeface to a
 * TextArtView's text view and its entity; an empty text or missing typeface goes to
 * handleEmptyTextInput instead.
 */
package app.editing.handlers

import android.graphics.Typeface
import app.editor.TextArtView
import app.editor.TextEditorDialogFragment
import app.extensions.handleEmptyTextInput
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment

class FontStyleCallback(
    private val fragment: FinalFragment,
    private val binding: TextArtView
) : TextEditorDialogFragment.OnTextAddedListener {

    override fun onTextAdded(text: String?, textColor: Int, textTypeface: Typeface?) {
        // Only emptiness is checked; text!! throws if the dialog passes null.
        if (text!!.isEmpty() || textTypeface == null) {
            handleEmptyTextInput(fragment)
        } else {
            try {
                binding.textViewArt.setTextColor(textColor)
                binding.textViewArt.typeface = textTypeface
                binding.textViewArt.text = text
                // If textArtEntity is null, the catch swallows the exception after the text view
                // has already been updated.
                binding.textArtEntity!!.setFontstyle(textTypeface)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
