package com.callavex.man.shirt.photo.suit.editor.montage.utils.slider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import scroll.ScaledScroller

/**
 * A ViewPager that turns its pages by itself every interval while isAutoScroll is on. A touch
 * pauses it until the finger is lifted.
 */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    enum class Direction { LEFT, RIGHT }

    enum class SlideBorderMode { NONE, TO_PARENT }

    private var intervalMillis = 1500L
    val interval: Long get() = intervalMillis
    var isAutoScroll = false
    private var direction = Direction.RIGHT
    private var isCycle = true
    private var isBorderAnimation = true
    private var slideBorderMode = SlideBorderMode.NONE
    private var scroller: ScaledScroller? = null

    // Message 0 turns one page and schedules the next turn.
    val scrollHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == 0 && isAutoScroll) {
                scrollOnce()
                sendEmptyMessageDelayed(0, interval)
            }
        }
    }

    init {
        // The page turn runs through a scroller whose duration can be scaled.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            scroller = ScaledScroller(context, interpolatorField.get(null) as Interpolator?)
            field.set(this, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setInterval(interval: Long) {
        intervalMillis = interval
    }

    fun setScrollDurationFactor(factor: Double) {
        scroller?.scaleFactor = factor
    }

    fun setDirection(direction: Direction) {
        this.direction = direction
    }

    fun setCycle(cycle: Boolean) {
        isCycle = cycle
    }

    fun setBorderAnimation(borderAnimation: Boolean) {
        isBorderAnimation = borderAnimation
    }

    fun setSlideBorderMode(mode: SlideBorderMode) {
        slideBorderMode = mode
    }

    // LEFT moves to the next page; at either end a cycling pager jumps to the other end.
    fun scrollOnce() {
        val count = adapter?.count ?: return
        if (count <= 1) return
        val next = if (direction == Direction.LEFT) currentItem + 1 else currentItem - 1
        when {
            next < 0 -> if (isCycle) setCurrentItem(count - 1, isBorderAnimation)
            next >= count -> if (isCycle) setCurrentItem(0, isBorderAnimation)
            else -> setCurrentItem(next, true)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> scrollHandler.removeMessages(0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (isAutoScroll) scrollHandler.sendEmptyMessageDelayed(0, interval)
        }
        // At the first or last page the parent may take the swipe.
        if (slideBorderMode == SlideBorderMode.TO_PARENT) {
            val count = adapter?.count ?: 0
            val atBorder = currentItem == 0 || currentItem == count - 1
            parent?.requestDisallowInterceptTouchEvent(!atBorder)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        scrollHandler.removeMessages(0)
        super.onDetachedFromWindow()
    }
}
