/*
 * Serializable snapshot of a text sticker: its text, font name, colour index, alpha, rotation,
 * scale, layout bounds, and position and size in percent, so it can be saved and rebuilt.
 */
package app.editor

import android.graphics.Typeface
import android.widget.RelativeLayout
import java.io.Serializable

class StickerState : Serializable {
    var alpha = 0f
    @JvmField
    var bounds: LayoutBounds? = null
    @JvmField
    var colorIndex = 0
    @JvmField
    var rotation = 0f
    @JvmField
    var scaleX = 0f
    @JvmField
    var scaleY = 0f
    @JvmField
    var text: String? = null
    var fontName: String? = null
    // The typeface last chosen in the text dialog; not kept when serialized
    @Transient
    private var fontstyle: Typeface? = null
    var leftPercent = 0f
    @JvmField
    var topPercent = 0f
    var widthPercent = 0f

    @JvmField
    var heightPercent = 0f
    /**
     * Replaces bounds with a new LayoutBounds copied from the params; null params throw.
     */
    @JvmName("setBounds1")
    fun setBounds(layoutParams: RelativeLayout.LayoutParams?) {
        this.bounds = LayoutBounds()
        bounds!!.setBounds(layoutParams!!)
    }

    fun setFontstyle(typeface: Typeface?) {
        fontstyle = typeface
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
