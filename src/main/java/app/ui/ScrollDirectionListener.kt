/*
 * Stops a RecyclerView scroll that starts across the list's only scrolling axis, such as a mostly
 * vertical swipe on a horizontal list. As an item touch listener it records where the tracked
 * pointer went down and how far it has moved. As a scroll listener it reads those deltas when
 * scrolling turns from idle to dragging. It must be registered in both roles, and it never
 * consumes touches.
 */
package app.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollDirectionListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    var scrollState: Int = 0

    var pointerId: Int = -1
    var downX: Int = 0
    var downY: Int = 0
    var deltaX: Int = 0
    var deltaY: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val oldState = this.scrollState
        this.scrollState = newState
        // Acts only on the change from idle to dragging; a horizontal-only list with deltaX 5 and
        // deltaY 40 gets stopScroll.
        if (oldState == 0 && newState == 1) {
            val lm = recyclerView.layoutManager ?: return
            val canScrollHorizontally = lm.canScrollHorizontally()
            val canScrollVertically = lm.canScrollVertically()
            // Lists that scroll on both axes, or on neither, are left alone.
            if (canScrollHorizontally != canScrollVertically) {
                if (canScrollHorizontally && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
                    recyclerView.stopScroll()
                } else if (canScrollVertically && Math.abs(this.deltaX) > Math.abs(this.deltaY)) {
                    recyclerView.stopScroll()
                }
            }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                this.pointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds positive coordinates to the nearest pixel.
                this.downX = (e.x + 0.5f).toInt()
                this.downY = (e.y + 0.5f).toInt()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = e.actionIndex
                this.pointerId = e.getPointerId(index)
                this.downX = (e.getX(index) + 0.5f).toInt()
                this.downY = (e.getY(index) + 0.5f).toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(this.pointerId)
                // The deltas freeze once dragging starts, so the check sees movement up to the
                // start of the drag; a pointer that is no longer present gives index -1.
                if (index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    this.deltaX = x - this.downX
                    this.deltaY = y - this.downY
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
