/*
 * Drags a text art view inside its parent by changing its RelativeLayout margins, then passes each
 * event to a gesture detector for taps. Down and up bring the view to the front, show its
 * controls, store the parent as layBg and record the finger's offset from the current margins.
 * Move applies that offset to the new raw position, keeps the view at least half inside the
 * parent, and copies the margins into the sticker state.
 */
package app.editor

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

class TextArtTouchListener(activity: FragmentActivity, private val textArt: TextArtView) : View.OnTouchListener {

    private val gestureDetector: GestureDetector = GestureDetector(activity, TextArtGestureListener(textArt))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val layoutParams = textArt.layGroup.layoutParams as RelativeLayout.LayoutParams

        textArt.layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // While the text view is selected, the event is neither dragged nor passed to the gesture
        // detector.
        if (textArt.textViewArt.isSelected) return false

        try {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    textArt.layGroup.performClick()
                    textArt.layGroup.bringToFront()
                    textArt.layBg = textArt.parent as RelativeLayout
                    textArt.btnDel.visibility = View.VISIBLE
                    textArt.btnRot.visibility = View.VISIBLE
                    textArt.btnScl.visibility = View.VISIBLE
                    textArt.btnFlip.visibility = View.VISIBLE
                    textArt.imgRing.visibility = View.VISIBLE
                    // The offset is kept so the view does not jump under the finger. Example: rawX
                    // 300 with leftMargin 100 gives baseX 200; a later move to rawX 350 sets
                    // leftMargin 150.
                    textArt.baseX = (event.rawX - layoutParams.leftMargin).toInt()
                    textArt.baseY = (event.rawY - layoutParams.topMargin).toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()

                    // The left margin must lie strictly between minus half the view's width and
                    // the parent width minus half the view's width. With width 200 and parent
                    // 1000, that range is -100 to 900. A move outside it leaves that axis
                    // unchanged instead of snapping to the edge.
                    if (x - textArt.baseX > -(textArt.layGroup.width / 2)) {
                        if (x - textArt.baseX < textArt.layBg!!.width - textArt.layGroup.width / 2) {
                            layoutParams.leftMargin = x - textArt.baseX
                        }
                    }
                    if (y - textArt.baseY > -(textArt.layGroup.height / 2)) {
                        if (y - textArt.baseY < textArt.layBg!!.height - textArt.layGroup.height / 2) {
                            layoutParams.topMargin = y - textArt.baseY
                        }
                    }
                    // Large negative right and bottom margins let the view keep its size when it
                    // is pushed past the parent's right or bottom edge.
                    layoutParams.rightMargin = -1000
                    layoutParams.bottomMargin = -1000
                    textArt.layGroup.layoutParams = layoutParams
                    // If layBg or the sticker state is null, the !! throws, and the empty catch
                    // drops this move.
                    textArt.textArtEntity!!.setBounds(layoutParams)
                }
            }
        } catch (ignored: Exception) {
        }

        textArt.layGroup.invalidate()
        // The detector's result is returned, so taps are recognised after the drag step has run.
        return gestureDetector.onTouchEvent(event)
    }
}
