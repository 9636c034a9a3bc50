/*
 * Handles clicks on the text editor dialog's buttons, picking the action from the buttonId given
 * at construction. Id 0 hides the keyboard, closes the dialog and passes any non-empty typed text
 * to the dialog's text-added listener. The text goes with the dialog's color code and the shared
 * typeface. Any other id opens a flower-style color wheel, and its positive button sets the chosen
 * color on the dialog's text.
 */
package app.editor

import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.man.shirt.photo.suit.editor.montage.R

import app.colors.ColorSelectedListener

class DialogButtonListener(private val dialog: TextEditorDialogFragment, private val buttonId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (buttonId) {
            0 -> {
                TextEditorDialogFragment.tag
                // The token comes from the clicked view, so the keyboard is hidden while that view
                // is still attached, before the dialog is dismissed.
                dialog.inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
                dialog.dismiss()
                val inputText = dialog.editText?.text.toString()
                // Empty input is dropped: the listener is not called, so nothing is added.
                if (!TextUtils.isEmpty(inputText)) {
                    dialog.textAddedListener?.onTextAdded(
                        inputText,
                        dialog.colorCode,
                        TextEditorDialogFragment.typeface
                    )
                }
            }
            else -> {
                TextEditorDialogFragment.tag
                dialog.javaClass
                // Any exception while building or showing the picker is printed and swallowed, so
                // the dialog stays as it was.
                try {
                    ColorPickerDialogBuilder
                        .with(dialog.requireActivity())
                        .setTitle("Choose color")
                        .initialColor(ContextCompat.getColor(dialog.requireContext(), R.color.textLightIndigo))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(ColorSelectedListener(2))
                        .setPositiveButton(dialog.getString(R.string.ok)) { _, selected, _ -> dialog.setWatermarkTextColor(selected) }
                        .setNegativeButton(dialog.getString(R.string.cancel)) { _, _ -> }
                        .build()
                        .show()
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
        }
    }
}
