/*
 * Runnable that applies the enabled or disabled look to a tool button. It sets the icon and the
 * enabled flag, tints the icon, and shows the count. The icon, the count text and the label all
 * turn pink when enabled and grey otherwise. Any exception is printed rather than thrown; for
 * example, requireContext throws once the fragment is detached.
 */
package app.eraser

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.callavex.cropper.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment

class ButtonStateUpdater(val imageView: ImageView, val imageResId: Int, val enabled: Boolean,val fragment: EraserFragment,val textView: TextView,val value: Int,val labelView: TextView) : Runnable {
    override fun run() {
            try {
                imageView.setImageResource(imageResId)
                imageView.isEnabled = enabled
                // The pink color comes from the cropper module's R and the grey color from the
                // app's own R.
                val colorId = if (enabled) R.color.pink else com.callavex.man.shirt.photo.suit.editor.montage.R.color.button_fill_grey
                imageView.setColorFilter(ContextCompat.getColor(fragment.requireContext(), colorId))
                // The count is shown as plain decimal text, so a value of 3 displays as "3".
                textView.text = value.toString()
                val textColor = if (enabled) R.color.pink else com.callavex.man.shirt.photo.suit.editor.montage.R.color.button_fill_grey
                textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), textColor))
                labelView.setTextColor(ContextCompat.getColor(fragment.requireContext(), if (!enabled) com.callavex.man.shirt.photo.suit.editor.montage.R.color.button_fill_grey else R.color.pink))
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }
}
