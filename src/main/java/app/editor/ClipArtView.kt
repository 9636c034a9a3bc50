/*
 * A movable clip-art view that inflates an image with close, rotate, zoom, flip and ring controls
 * and keeps a ClipArtEntity in step with its layout. setClipArt should come first, because flip,
 * setParams and the image code dereference clipArtEntity. It lays the view out from stored bounds
 * or from percentages, shows the image, and reapplies rotation and flip. Touches on the image go
 * through ClipArtTouchListener, which drags the view by its margins, writes the new bounds back to
 * the entity, and then feeds a GestureDetector whose single tap toggles the controls.
 */
package app.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.download.SharedState
import app.editing.handlers.ActionClickListener
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AISPreference
import java.io.Serializable

@SuppressLint("ViewConstructor")
class ClipArtView @SuppressLint("ClickableViewAccessibility") constructor(
    context: Context,
    util: SharedState
) : RelativeLayout(context), Serializable {
    var image: ImageView
    val emojiText: TextView
    val closeButton: ImageView
    val rotateButton: ImageView
    val zoomButton: ImageView
    val flipButton: ImageView
    val outRing: ImageView
    var utils: SharedState
    /**
     * Set by each single tap; onSingleTapUp hides the controls when it is true and shows them when
     * it is false, then flips it.
     */
    var visible: Boolean = false
    /**
     * While true, touches on the image are still consumed but neither drag the view nor reach the
     * gesture detector.
     */
    var freeze1: Boolean = false
    /**
     * Parent of this view, re-read and cast to RelativeLayout on every move event; its width and
     * height limit the drag.
     */
    var layBg: RelativeLayout? = null
    /**
     * Model kept in step with this view: setClipArt assigns it, and setParams, drags and flip
     * write back to it.
     */
    var clipArtEntity: ClipArtEntity? = null
    /**
     * Distance from the finger's raw screen position to the left and top margins, taken on down
     * and up events, so a move keeps the same grab point.
     */
    var baseX: Int = 0
    var baseY: Int = 0
    var gestureState: Int = 0
    var dragState: Int = 0
    var pivotPointX: Int = 0
    var pivotPointY: Int = 0
    var downX: Int = 0
    var downY: Int = 0
    var scale: Float = 0.0f
    var startWidth: Int = 0
    var startHeight: Int = 0
    private val context: Context
    var listener: ClipArtListener? = null
    /**
     * Set to this view in init; drags and rotation are applied through this reference.
     */
    var layGroup: RelativeLayout


    init {
        this.baseX = 0
        this.baseY = 0
        gestureState = DEFAULT_MODE
        dragState = DEFAULT_MODE
        this.context = context
        utils = util
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.clipart, this, true)
        this.image = findViewById<View>(R.id.stikerimage) as ImageView
        this.emojiText = findViewById<TextView>(R.id.tv_emoji)
        image.tag = 0
        closeButton = findViewById<View>(R.id.close) as ImageView
        rotateButton = findViewById<View>(R.id.rotate) as ImageView
        zoomButton = findViewById<View>(R.id.zoom) as ImageView
        flipButton = findViewById<View>(R.id.flip) as ImageView
        outRing = findViewById<View>(R.id.outring) as ImageView
        this.layGroup = this
        // Only the image drags the view; each button gets its own handler, given this view and an
        // integer code.
        this.image.setOnTouchListener(ClipArtTouchListener(context, this))

        this.zoomButton.setOnTouchListener(MultiTouchListener(this, 0))
        this.rotateButton.setOnTouchListener(MultiTouchListener(this, 1))
        this.closeButton.setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )
        this.flipButton.setOnClickListener(
            ActionClickListener(
                this,
                2
            )
        )
        // Controls stay hidden until the image is touched.
        hideControls()
    }

    /**
     * Bytes already stored on the entity win over the passed bitmap, so a restored item shows its
     * saved image. Otherwise the bitmap is shown and serialized onto the entity, so the next call
     * finds bytes. The bitmap itself is set half a second later on the main looper, while the
     * scale type is set at once. Out-of-memory errors are caught and printed along with
     * exceptions.
     */
    private fun setImageNew(bitmap: Bitmap) {
        try {
            this.context?.let {
                val entity = this.clipArtEntity!!
                val savedBitmap = entity.bitmapBytes?.let { bytes ->
                    AISPreference.getInstance(it)!!.deserializeBitmap(bytes)
                }
                if (savedBitmap != null) {
                    this.image.scaleType = ImageView.ScaleType.FIT_XY
                    Handler(Looper.getMainLooper()).postDelayed({
                        image.setImageBitmap(savedBitmap)
                        image.invalidate()
                    }, 500)
                } else {
                    try {
                        Handler(Looper.getMainLooper()).postDelayed({
                            image.setImageBitmap(bitmap)
                            image.invalidate()
                        }, 500)
                        image.scaleType = ImageView.ScaleType.FIT_XY
                        clipArtEntity!!.saveBitmap(it, bitmap)
                        requireNotNull(this.clipArtEntity).javaClass
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } catch (ex2: OutOfMemoryError) {
                        ex2.printStackTrace()
                    }
                }
            }
        } catch (ex3: Exception) {
            ex3.printStackTrace()
        } catch (ex4: OutOfMemoryError) {
            ex4.printStackTrace()
        }
    }

    /**
     * Mirrors the image by toggling its Y rotation between 0 and 180 degrees, and sets flipState
     * to 1 when it was 0 and to 0 otherwise.
     */
    fun flip() {
        val i = if (image.rotationY == 180.0f) 0 else 180
        image.rotationY = i.toFloat()
        clipArtEntity!!.flipState = if (clipArtEntity!!.flipState == 0) 1 else 0
    }

    /**
     * Binds the entity and places the view. Stored bounds win; without them, size and margins come
     * from the entity's percentages. The image is then shown, the stored rotation applied, and a
     * stored flip replayed.
     */
    fun setClipArt(clipArtEntity: ClipArtEntity?, bitmap: Bitmap) {
        this.clipArtEntity = clipArtEntity
        val bounds = clipArtEntity!!.bounds
        val layoutParams =
            bounds?.let {
                RelativeLayout.LayoutParams(it.width, it.height).apply {
                    leftMargin = it.leftMargin
                    topMargin = it.topMargin
                    rightMargin = it.rightMargin
                    bottomMargin = it.bottomMargin
                }
            }

        if (layoutParams != null) {
            setParams(
                clipArtEntity.bounds?.let {
                    RelativeLayout.LayoutParams(it.width, it.height).apply {
                        leftMargin = it.leftMargin
                        topMargin = it.topMargin
                        rightMargin = it.rightMargin
                        bottomMargin = it.bottomMargin
                    }
                }!!
            )
        } else {
            // A 12dp padding, converted to pixels for this display, surrounds the image on every
            // side.
            val fromDpToPx: Float = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12.0f,
                resources.displayMetrics
            )
            // Percentages are scaled by SharedState.count horizontally and SharedState.limit
            // vertically, then padded. For example, count 1000, limit 800, 24px padding, left 10,
            // top 5, width 20 and height 30 give a 248 by 288 px view. Its left margin is 76, its
            // top margin 16, and its right and bottom margins -24.
            setParams(
                RelativeLayout.LayoutParams(-2, -2).apply {
                    val left: Float = clipArtEntity.leftPercent
                    val top: Float = clipArtEntity.topPercent
                    val width: Float = clipArtEntity.widthPercent
                    val height: Float = clipArtEntity.heightPercent
                    val padding: Float = fromDpToPx
                    val leftTimesCount: Float = left * SharedState.count
                    val topPx: Float = top * SharedState.limit / 100f
                    val widthPx: Float = width * SharedState.count / 100f
                    val heightPx: Float = height * SharedState.limit / 100f
                    val twoPaddings: Float = fromDpToPx * 2.0f
                    this.width = (widthPx + twoPaddings).toInt()
                    this.height = (heightPx + twoPaddings).toInt()
                    this.leftMargin = ((leftTimesCount / 100f) - padding).toInt()
                    this.topMargin = (topPx - padding).toInt()
                    this.rightMargin = -padding.toInt()
                    this.bottomMargin = this.rightMargin
                }
            )
        }
        if ("sticker" == "sticker") {
            image.visibility = View.VISIBLE
            emojiText.visibility = View.GONE
            setImageNew(bitmap)
        } else if ("sticker" == "emoji") {
            image.visibility = View.GONE
            emojiText.visibility = View.VISIBLE
            setEmoji("")
        }
        val rotate: Float = clipArtEntity.rotation
        // The whole group is rotated by the stored angle on a hardware layer, and the angle is
        // written back unchanged.
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        layGroup.rotation = rotate
        layGroup.invalidate()
        clipArtEntity.rotation = rotate
        // A stored flip of 1 is first cleared, so that flip() both mirrors the image and sets the
        // state back to 1. Without that step the state would end at 0 while the image is mirrored.
        if (clipArtEntity.flipState == 1) {
            clipArtEntity.flipState =
                if (clipArtEntity.flipState == 0) 1 else 0
            flip()
        }
    }

    /**
     * Null or empty text shows the loading drawable, fitted to the centre of the image. Any other
     * text only sets the text view. In both cases clipArtEntity must already be set.
     */
    private fun setEmoji(emoji: String?) {
        if (emoji == null || emoji == "") {
            clipArtEntity!!.javaClass
            image.setImageResource(R.drawable.ic_loading)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return
        }
        this.emojiText.text = emoji
        clipArtEntity!!.javaClass
    }

    /**
     * Applies the params to this view and records them as the entity's bounds, so the saved layout
     * matches what is shown.
     */
    private fun setParams(layoutParams: RelativeLayout.LayoutParams) {
        this.layGroup.layoutParams = layoutParams
        this.layGroup.invalidate()
        clipArtEntity!!.setBounds(layoutParams)
    }

    /**
     * Leaves visible unchanged; onSingleTapUp resets it to false itself when it hides the
     * controls.
     */
    fun hideControls() {
        closeButton.visibility = View.INVISIBLE
        rotateButton.visibility = View.INVISIBLE
        zoomButton.visibility = View.INVISIBLE
        flipButton.visibility = View.INVISIBLE
        outRing.visibility = View.INVISIBLE
    }

    fun setOnClipArtListener(inHandlingSticker1: ClipArtListener?) {
        this.listener = inHandlingSticker1
    }

    /**
     * Drags the clip art by changing its margins and forwards each event to a GestureDetector for
     * taps. onTouch returns true even when frozen, so the image keeps receiving the rest of the
     * gesture.
     */
    class ClipArtTouchListener(context: Context, private val clipArtView: ClipArtView) :
        View.OnTouchListener {
        private val gestureDetector =
            GestureDetector(context, ClipArtGestureListener(clipArtView))

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val gestureListener: ClipArtView = this.clipArtView
            if (!gestureListener.freeze1) {
                val layoutParams: ViewGroup.LayoutParams = gestureListener.layGroup.layoutParams
                val params: RelativeLayout.LayoutParams = layoutParams as RelativeLayout.LayoutParams
                try {
                    // Masking with 0xff drops the pointer index: 0 is ACTION_DOWN, 1 is ACTION_UP
                    // and 2 is ACTION_MOVE. Other actions only reach the gesture detector.
                    val action = event.action and 0xff
                    when (action) {
                        // On down, the view is raised above its siblings, its controls are shown
                        // and the grab offset is recorded.
                        0 -> {
                            gestureListener.layGroup.performClick()
                            gestureListener.layGroup.bringToFront()
                            gestureListener.closeButton.visibility = View.VISIBLE
                            gestureListener.rotateButton.visibility = View.VISIBLE
                            gestureListener.zoomButton.visibility = View.VISIBLE
                            gestureListener.flipButton.visibility = View.VISIBLE
                            gestureListener.outRing.visibility = View.VISIBLE
                            gestureListener.baseX = (event.rawX - params.leftMargin).toInt()
                            gestureListener.baseY = (event.rawY - params.topMargin).toInt()
                        }
                        // Up repeats the down handling, so the offset and controls are refreshed
                        // when the finger lifts.
                        1 -> {
                            gestureListener.layGroup.performClick()
                            gestureListener.layGroup.bringToFront()
                            gestureListener.closeButton.visibility = View.VISIBLE
                            gestureListener.rotateButton.visibility = View.VISIBLE
                            gestureListener.zoomButton.visibility = View.VISIBLE
                            gestureListener.flipButton.visibility = View.VISIBLE
                            gestureListener.outRing.visibility = View.VISIBLE
                            gestureListener.baseX = (event.rawX - params.leftMargin).toInt()
                            gestureListener.baseY = (event.rawY - params.topMargin).toInt()
                        }
                        2 -> {
                            val x1: Int = event.rawX.toInt()
                            val y1: Int = event.rawY.toInt()
                            // The cast throws if the parent is not a RelativeLayout; the catch
                            // below prints it and that move is skipped.
                            gestureListener.layBg = (gestureListener.parent) as RelativeLayout
                            // A new margin is accepted only while the view's centre stays inside
                            // the parent. For a 1000 px parent and a 200 px view, leftMargin must
                            // lie strictly between -100 and 900; otherwise that axis keeps its old
                            // margin.
                            if (x1 - gestureListener.baseX > -(gestureListener.layGroup.width / 2) &&
                                x1 - gestureListener.baseX < gestureListener.layBg!!.width - gestureListener.layGroup.width / 2
                            ) {
                                params.leftMargin = x1 - gestureListener.baseX
                            }
                            if (y1 - gestureListener.baseY > -(gestureListener.layGroup.height / 2) &&
                                y1 - gestureListener.baseY < gestureListener.layBg!!.height - gestureListener.layGroup.height / 2
                            ) {
                                params.topMargin = y1 - gestureListener.baseY
                            }
                            // Large negative right and bottom margins let the view reach past the
                            // parent's right and bottom edges without RelativeLayout shrinking it.
                            params.rightMargin = -1000
                            params.bottomMargin = -1000
                            gestureListener.layGroup.layoutParams = params
                            // Each move also updates the entity's bounds, so the saved position
                            // follows the drag.
                            gestureListener.clipArtEntity!!.setBounds(params)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                gestureListener.layGroup.invalidate()
                // The detector receives every event after the drag handling and reports single
                // taps to ClipArtGestureListener.
                this.gestureDetector.onTouchEvent(event)
            }
            return true
        }

        class ClipArtGestureListener(private val clipArtView: ClipArtView) :
            GestureDetector.SimpleOnGestureListener() {
            /**
             * Notifies the listener, then toggles the controls from the visible flag. Down and up
             * have already shown the controls, so the first tap only sets visible to true and the
             * next tap hides them.
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                clipArtView.listener?.onTapped()

                clipArtView.visible =
                    if (clipArtView.visible) {
                        clipArtView.hideControls()
                        false
                    } else {
                        clipArtView.closeButton.visibility = View.VISIBLE
                        clipArtView.rotateButton.visibility = View.VISIBLE
                        clipArtView.zoomButton.visibility = View.VISIBLE
                        clipArtView.flipButton.visibility = View.VISIBLE
                        clipArtView.outRing.visibility = View.VISIBLE
                        true
                    }
                return false
            }

            override fun onDoubleTap(event: MotionEvent): Boolean {
                return false
            }
        }
    }

    /**
     * Callbacks for the owner of this view; onTapped is invoked on each single tap.
     */
    interface ClipArtListener {
        fun onLayoutChanged(layout: RelativeLayout?)

        fun onTapped()
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Starting value for gestureState and dragState.
         */
        const val DEFAULT_MODE: Int = 0
    }
}
