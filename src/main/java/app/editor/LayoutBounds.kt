/*
 * Copies all six size and margin values from a sticker's params. serialVersionUID is fixed, so
 * serialized copies keep matching this class.
 */
package app.editor

import android.widget.RelativeLayout
import java.io.Serializable

/**
 * Serializable copy of a sticker's size and margins, restored into RelativeLayout params.
 */
class LayoutBounds : Serializable {
    var width = 0
    var height = 0
    var leftMargin = 0
    var topMargin = 0
    var rightMargin = 0
    var bottomMargin = 0

    fun setBounds(layoutParams: RelativeLayout.LayoutParams) {
        width = layoutParams.width
        height = layoutParams.height
        leftMargin = layoutParams.leftMargin
        topMargin = layoutParams.topMargin
        rightMargin = layoutParams.rightMargin
        bottomMargin = layoutParams.bottomMargin
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
