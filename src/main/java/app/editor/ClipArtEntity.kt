/*
 * Serializable model of one placed clip-art item: its image as bytes, layout bounds, rotation,
 * flip state, and position and size in percent. A ClipArtView reads it to rebuild the item and
 * writes changes back.
 */
package app.editor

import android.content.Context
import android.graphics.Bitmap
import android.widget.RelativeLayout
import com.callavex.man.shirt.photo.suit.editor.montage.models.AISPreference
import java.io.Serializable

class ClipArtEntity : Serializable {
    @JvmField
    var bitmapBytes: ByteArray? = null
    var bounds: LayoutBounds? = null
    var flipState: Int
    @JvmField
    var heightPercent = 0f
    var leftPercent = 0f
    @JvmField
    var rotation = 0f
    @JvmField
    var topPercent = 0f
    var widthPercent = 0f

    init {
        rotation = 0.0f
        flipState = 0
    }

    /**
     * Serializes the bitmap through AISPreference and replaces any stored bytes; context and
     * bitmap must be non-null.
     */
    fun saveBitmap(context: Context?, bitmap: Bitmap?) {
        bitmapBytes = AISPreference.getInstance(context!!)!!.serializeBitmap(bitmap!!)
    }

    @JvmName("setBounds1")
    fun setBounds(layoutParams: RelativeLayout.LayoutParams?) {
        this.bounds = LayoutBounds()
        bounds!!.setBounds(layoutParams!!)
    }

    companion object {
        private const val serialVersionUID = 1L
    }

}
