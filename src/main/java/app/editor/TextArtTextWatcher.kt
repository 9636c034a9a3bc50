/*
 * After each edit to the text view, this reads the new string only when a sticker state is bound;
 * the two earlier callbacks are left empty.
 */
package app.editor

import android.text.Editable
import android.text.TextWatcher

class TextArtTextWatcher(private val textArt: TextArtView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        val entity = textArt.textArtEntity
        if (entity != null) {
            s.toString()
            entity.javaClass
        }
    }
}
