/*
 * A text sticker that can be moved, rotated, scaled and flipped. It is a RelativeLayout inflated
 * from the textart layout, holding an auto-resizing text view, a ring image and four control
 * buttons. The constructor wires touch listeners for dragging and taps, plus listeners for the
 * controls. bindEntity then restores position, rotation, color, typeface, font and flip from a
 * StickerState. That state is kept updated as the view is dragged, flipped or given an asset font,
 * so bindEntity must run first.
 */
package app.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import app.download.SharedState

import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.AutoResizeTextView

import java.io.Serializable

@SuppressLint("ViewConstructor", "ClickableViewAccessibility", "SetTextI18n")
class TextArtView(context: FragmentActivity, sharedState: SharedState?) : RelativeLayout(context), Serializable {
    var textViewArt: AutoResizeTextView
    private var activity: Activity? = null
    @JvmField
    var textArtListener: OnTextArtListener? = null
    /**
     * Null until bindEntity runs. Flipping, asset fonts and dragging all use it with !!.
     */
    var textArtEntity: StickerState? = null
    /**
     * True while a single tap has left the controls shown.
     */
    var visible = false

    /**
     * Set to the parent on each touch down or up, and used to bound dragging.
     */
    var layBg: RelativeLayout? = null
    /**
     * Offsets from the finger's raw position to the left and top margins, recorded on touch down
     * and up.
     */
    var baseX = 0
    var baseY = 0
    private var lastX = 0
    private var lastY = 0
    /**
     * Screen width and height in pixels, or zeros when no activity is known.
     */
    var size: IntArray = intArrayOf(0, 0)
    lateinit var layGroup: RelativeLayout
    lateinit var btnDel: ImageView
    lateinit var btnRot: ImageView
    lateinit var btnScl: ImageView
    lateinit var btnFlip: ImageView

    lateinit var imgRing: ImageView
    var utils: SharedState? = null

    init {
        activity = context
        utils = sharedState
        // activity is assigned just before, so the screen size is read from it rather than
        // returned as zeros.
        size = getScreenSizeInPixels()
        // The sticker itself is the group that is dragged and rotated, so its margins are its
        // position.
        layGroup = this
        // All position fields start at DEFAULT_TAG, 0.
        lastY = DEFAULT_TAG
        lastX = lastY
        baseY = lastX
        baseX = baseY
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.textart, this, true)
        textViewArt = findViewById(R.id.textviewart)
        textViewArt.addTextChangedListener(TextArtTextWatcher(this))
        textViewArt.text = "ADD"
        textViewArt.gravity = Gravity.CENTER
        textViewArt.setEnableSizeCache(true)
        textViewArt.textSize = 1000f
        textViewArt.setMinTextSize(8f)
        btnDel = findViewById(R.id.close)
        btnRot = findViewById(R.id.rotate)
        btnScl = findViewById(R.id.zoom)
        btnFlip = findViewById(R.id.flip)
        imgRing = findViewById(R.id.outring)
        val ivImage = findViewById<ImageView>(R.id.ivimage)
        textViewArt.setOnCreateContextMenuListener(ContextMenuListener())
        textViewArt.setOnTouchListener(TextArtTouchListener(context, this))
        // The second argument tells the shared listener classes which control they serve.
        btnScl.setOnTouchListener(ControlTouchListener(this, 0))
        btnRot.setOnTouchListener(ControlTouchListener(this, 1))
        btnDel.setOnClickListener(ControlClickListener(this, 0))
        btnFlip.setOnClickListener(ControlClickListener(this, 1))
        // Controls start hidden until the sticker is tapped or touched.
        resetControls()
    }

    val paint: TextPaint
        get() = textViewArt.paint

    fun setOnTextArtListener(textArtListener: OnTextArtListener?) {
        this.textArtListener = textArtListener
    }

    fun getHostActivity(): Activity? = activity

    fun setContext(activity: Activity?) {
        this.activity = activity
    }

    private fun setFont(typeface: Typeface) {
        textViewArt.typeface = typeface
        textViewArt.adjustTextSize()
    }

    private fun setFontFromAssets(fontName: String) {
        // Fonts are read from the assets Font folder by name. A missing font throws to the caller.
        val typeface = Typeface.createFromAsset(activity!!.assets, "Font/$fontName")
        setFont(typeface)
        // The font name is stored in the state's text field, and bindEntity reads it back from
        // there.
        textArtEntity!!.text = fontName
    }

    fun resetControls() {
        imgRing.visibility = INVISIBLE
        btnDel.visibility = INVISIBLE
        btnRot.visibility = INVISIBLE
        btnScl.visibility = INVISIBLE
        btnFlip.visibility = INVISIBLE
        textViewArt.isCursorVisible = false
        textViewArt.isSelected = false
        textViewArt.isFocusable = false
        textViewArt.isFocusableInTouchMode = false
        textViewArt.isClickable = false
        textViewArt.adjustTextSize()
        textViewArt.invalidate()
    }

    fun toggleFlip() {
        // Mirrors the text by switching rotationY between 0 and 180. colorIndex records the flip
        // in step: 0 becomes 1 when mirrored.
        textViewArt.rotationY = if (textViewArt.rotationY == 180f) 0f else 180f
        textArtEntity!!.colorIndex = if (textArtEntity!!.colorIndex == 0) 1 else 0
    }

    fun bindEntity(entity: StickerState, text: String?, color: Int, typeface: Typeface?) {
        textArtEntity = entity

        val bounds = entity.bounds
        val layoutParams: RelativeLayout.LayoutParams?
        if (bounds == null) {
            layoutParams = null
        } else {
            layoutParams = RelativeLayout.LayoutParams(
                bounds.width,
                bounds.height
            )
            layoutParams.leftMargin = bounds.leftMargin
            layoutParams.topMargin = bounds.topMargin
            layoutParams.rightMargin = bounds.rightMargin
            layoutParams.bottomMargin = bounds.bottomMargin
        }

        // Saved bounds take priority and are applied as fresh layout params.
        if (layoutParams != null) {
            val restoredBounds = entity.bounds
            val restoredParams = RelativeLayout.LayoutParams(restoredBounds!!.width, restoredBounds.height)
            restoredParams.leftMargin = restoredBounds.leftMargin
            restoredParams.topMargin = restoredBounds.topMargin
            restoredParams.rightMargin = restoredBounds.rightMargin
            restoredParams.bottomMargin = restoredBounds.bottomMargin
            setParams(restoredParams)
        } else {
            // Place the view from the entity's percent values, padded by 12dp on each side
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                resources.displayMetrics
            )
            val leftPercent = entity.leftPercent
            val topPercent = entity.topPercent
            val widthPercent = entity.widthPercent
            val heightPercent = entity.heightPercent

            // Positions and sizes come from percentages of SharedState.count and limit. Example:
            // leftPercent 10 and count 1080 give 108; with a 12dp margin of 36px, leftMargin is
            // 72. widthPercent 50 gives 540 plus 72 padding, so the width is 612.
            val computedWidth = leftPercent * SharedState.count / 100f
            val computedHeight = topPercent * SharedState.limit / 100f
            val scaledWidth = widthPercent * SharedState.count / 100f
            val scaledHeight = heightPercent * SharedState.limit / 100f
            val targetWidth = 2 * margin

            val boundsParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            boundsParams.width = (scaledWidth + targetWidth).toInt()
            boundsParams.height = (scaledHeight + targetWidth).toInt()
            boundsParams.leftMargin = (computedWidth - margin).toInt()
            boundsParams.topMargin = (computedHeight - margin).toInt()
            // Right and bottom margins are set to minus one margin each.
            boundsParams.rightMargin = -margin.toInt()
            boundsParams.bottomMargin = boundsParams.rightMargin

            layGroup.layoutParams = boundsParams
            layGroup.invalidate()
            textArtEntity!!.setBounds(boundsParams)
        }

        val rotation = entity.rotation
        // Rotation is drawn on a hardware layer and written back to the state.
        layGroup.setLayerType(LAYER_TYPE_HARDWARE, null)
        layGroup.rotation = rotation
        layGroup.invalidate()
        textArtEntity!!.rotation = rotation

        // Color, typeface and text are set before the asset font, so a saved font name overrides
        // the passed typeface.
        textViewArt.setTextColor(color)
        textViewArt.typeface = typeface
        textViewArt.text = text

        textArtEntity!!.javaClass

        val fontName = entity.text
        if (fontName != null && fontName.length > 0) {
            try {
                setFontFromAssets(fontName)
            } catch (ignored: Exception) {
            }
        }

        // A stored colorIndex of 1 means flipped. It is first set to 0 so that toggleFlip turns it
        // back to 1 while mirroring the text: 1 becomes 0, then 1 again, with rotationY going from
        // 0 to 180.
        if (entity.colorIndex == 1) {
            entity.colorIndex = if (entity.colorIndex == 0) 1 else 0
            toggleFlip()
        }

        val entityScaleX = entity.scaleX
        val entityScaleY = entity.scaleY
        val entityAlpha = entity.alpha
        val entityColor = entity.fontName
        if (entityScaleX != 0f && entityScaleY != 0f && entityAlpha != 0f) {
            if (entityColor!!.length > 0) {
                Color.parseColor(entityColor)
            }
        }
    }

    /**
     * Returns width first, then height.
     */
    private fun getScreenSizeInPixels(): IntArray {
        val activity = this.activity
        var height = 0
        var width = 0
        if (activity != null) {
            height = activity.resources.displayMetrics.heightPixels
            width = activity.resources.displayMetrics.widthPixels
        }
        return intArrayOf(width, height)
    }

    /**
     * Applies the params to the sticker and records them in the state, so both stay in step.
     */
    private fun setParams(tp: RelativeLayout.LayoutParams) {
        layGroup.layoutParams = tp
        layGroup.invalidate()
        textArtEntity!!.setBounds(tp)
    }

    /**
     * Reports the text view's alpha rather than the layout's own alpha.
     */
    override fun getAlpha(): Float {
        return textViewArt.alpha
    }

    /**
     * Callbacks to the host; onTextEditRequested is fired by a double tap on the text.
     */
    interface OnTextArtListener {
        fun onTextEditRequested(currentText: String?, colorCode: Int, typeface: Typeface?)
        fun onLayBgSelected(selectedLayBg: RelativeLayout?)
    }

    companion object {
        private const val serialVersionUID = 1L
        const val DEFAULT_TAG = 0
    }
}
