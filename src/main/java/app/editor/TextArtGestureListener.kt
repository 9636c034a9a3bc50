/*
 * Turns taps on a text art view into actions. A single tap toggles the delete, rotate, scale and
 * flip controls and the ring between hidden and shown, and records the new state in visible. A
 * double tap passes the current text, color and typeface to the view's listener so that the text
 * can be edited.
 */
package app.editor

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class TextArtGestureListener(private val textArt: TextArtView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        textArt.visible = when (textArt.visible) {
            true -> {
                textArt.resetControls(); false
            }
            else -> {
                textArt.btnDel.visibility = View.VISIBLE; textArt.btnRot.visibility = View.VISIBLE
                textArt.btnScl.visibility = View.VISIBLE; textArt.btnFlip.visibility = View.VISIBLE
                textArt.imgRing.visibility = View.VISIBLE; true
            }
        }
        // Returning false leaves the tap unconsumed.
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        textArt.textArtListener?.run {
            textArt.layGroup
            // Does nothing when no listener is set. The !! throws if the text view holds no text.
            onTextEditRequested(textArt.textViewArt.getText()!!.toString(), textArt.textViewArt.getCurrentTextColor(), textArt.textViewArt.getTypeface())
        }
        return false
    }
}
