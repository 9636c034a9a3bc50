/*
 * ACTION_DOWN stores the start size, margins, rotation and finger angle. Every ACTION_MOVE works
 * from those stored values, not from the previous move, so small errors don't add up. Each result
 * is written both to layGroup and to textArtEntity. Params that are not RelativeLayout params make
 * the touch a no-op.
 */
package app.editor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Handles of a TextArtView: mode 0 (zoom handle) resizes the sticker about its centre along its
 * rotated axes, any other mode (rotate handle) turns it about its centre. The entity follows.
 */
class ControlTouchListener(private val textArt: TextArtView, private val mode: Int) :
    View.OnTouchListener {
    private var startWidth = 0
    private var startHeight = 0
    private var startLeft = 0
    private var startTop = 0
    private var startRotation = 0f
    private var startAngle = 0.0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val group = textArt.layGroup
        val params = group.layoutParams as? RelativeLayout.LayoutParams ?: return true
        val location = IntArray(2)
        (group.parent as? View)?.getLocationOnScreen(location)
        // Centre of the sticker and the finger, in the parent's coordinates
        val centreX = params.leftMargin + group.width / 2f
        val centreY = params.topMargin + group.height / 2f
        val touchX = event.rawX - location[0]
        // rawX and rawY are screen coordinates. Taking off the parent's screen position puts the
        // finger in the same frame as the margins.
        val touchY = event.rawY - location[1]
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                textArt.baseX = event.rawX.toInt()
                textArt.baseY = event.rawY.toInt()
                startWidth = group.width
                startHeight = group.height
                startLeft = params.leftMargin
                startTop = params.topMargin
                startRotation = group.rotation
                startAngle = Math.toDegrees(atan2((touchY - centreY).toDouble(), (touchX - centreX).toDouble()))
            }
            MotionEvent.ACTION_MOVE -> if (mode == 0) {
                val dx = event.rawX - textArt.baseX
                val dy = event.rawY - textArt.baseY
                // The drag is measured along the sticker's own axes, so a turned sticker grows
                // the way its handle points.
                val angle = Math.toRadians(Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())) - group.rotation)
                val distance = hypot(dx.toDouble(), dy.toDouble())
                val offsetX = (cos(angle) * distance).toInt()
                // With rotation 0, a drag of (30, 40) gives offsets 30 and 40. Width then grows by
                // 60 and height by 80, and the margins move back by 30 and 40, so the centre stays
                // put. At rotation 90, the same drag gives offsets of 40 and -30.
                val offsetY = (sin(angle) * distance).toInt()
                // Width must stay above a seventh of size[0], and height above half of that. A
                // move that would go smaller leaves that axis unchanged.
                val minSize = textArt.size[0] / 7
                val newWidth = startWidth + offsetX * 2
                val newHeight = startHeight + offsetY * 2
                if (newWidth > minSize) {
                    params.width = newWidth
                    params.leftMargin = startLeft - offsetX
                }
                if (newHeight > minSize / 2) {
                    params.height = newHeight
                    params.topMargin = startTop - offsetY
                }
                group.layoutParams = params
                textArt.textArtEntity?.setBounds(params)
            } else {
                val angle = Math.toDegrees(atan2((touchY - centreY).toDouble(), (touchX - centreX).toDouble()))
                // Adding 360 before the second modulo keeps the result in 0 to 360. From 350, a
                // turn of 20 gives 10; from 10, a turn of -30 gives 340.
                val rotation = ((startRotation + (angle - startAngle)) % 360 + 360).toFloat() % 360
                group.rotation = rotation
                textArt.textArtEntity?.rotation = rotation
            }
        }
        group.invalidate()
        return true
    }
}
