/*
 * Places emoji stickers and other views on an EditorView and tracks them so they can be cleared. A
 * StickerManagerBuilder carries the activity, the editor view, its source image and the enabled
 * flag into the manager, which builds an inflater from them. addEmoji inflates a text layout and
 * wires a close click handler. It also attaches a DragTouchListener whose drag-state callback
 * toggles the border, centres the view in the editor and tells the EditorListener. clear removes
 * every view recorded in addedViews.
 */
package app.editor

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.adapters.PostActionClickListener
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView
import java.util.ArrayList

class StickerManager(builder: StickerManagerBuilder) {
    val editorView: EditorView
    val context: Context
    val source: ImageView
    /**
     * Every emoji view added; clear() does not empty it.
     */
    val views: ArrayList<View> = ArrayList()
    /**
     * Read when an emoji is added, so it must be set before addEmoji for the drag handler and the
     * add callback to see it.
     */
    var listener: EditorListener? = null
    val enabled: Boolean
    val inflater: LayoutInflater
    val addedViews: ArrayList<View> = ArrayList()
    val extras: ArrayList<Any> = ArrayList()

    class StickerManagerBuilder(context: FragmentActivity, photoEditorView: EditorView) {
        val context: Context
        var enabled: Boolean = true
        val editorView: EditorView
        val imageView: ImageView

        init {
            this.context = context
            this.editorView = photoEditorView
            // The editor view's source image must be non-null when the builder is created.
            this.imageView = photoEditorView.source!!
        }
    }

    init {
        this.context = builder.context
        this.editorView = builder.editorView
        this.source = builder.imageView
        this.enabled = builder.enabled
        this.inflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun addEmoji(emojiName: String?) {
        // values()[2].ordinal is 2, so the third branch runs: the emoji text layout, with its text
        // centred and drawn on a software layer.
        val emojiView: View? = when (ContentType.values()[2].ordinal) {
            0 -> this.inflater.inflate(R.layout.emoji_text_layout, null)
            1 -> ((this.inflater.inflate(
                R.layout.view_photo_editor_image,
                null
            ))!!)
            2 -> {
                val stickerTextLayout: View = this.inflater.inflate(R.layout.emoji_text_layout, null
                )
                val sticker = stickerTextLayout.findViewById<TextView>(R.id.textViewEmoji)
                if (sticker != null) {
                    sticker.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    sticker.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                stickerTextLayout
            }
            else -> null
        }
        // The inflated layout must contain textViewEmoji and frameLayoutBorder.
        val emojiTextView: TextView = emojiView!!.findViewById(R.id.textViewEmoji)
        val frmBorder: FrameLayout = emojiView.findViewById(R.id.frameLayoutBorder)
        val imgClose = emojiView.findViewById<ImageView>(R.id.imageViewClose)
        emojiTextView.textSize = 56.0f
        emojiTextView.text = emojiName
        // The close handler gets this manager, the emoji text, its view and action code 7.
        imgClose?.setOnClickListener(
            PostActionClickListener(
                this,
                emojiName,
                emojiView,
                7
            )
        )
        // The drag handler takes the current context, source image, enabled flag and listener; its
        // drag-state callback toggles the border and close button.
        val onTouchListener: DragTouchListener = DragTouchListener(
            this.context,
            this.source,
            this.enabled,
            this.listener
        )
        onTouchListener.onStickerDragStateListener =
            BorderToggleListener(
                frmBorder,
                imgClose
            )
        this.views.add(emojiView)
        emojiView.setOnTouchListener(onTouchListener)
        val emojiParams = RelativeLayout.LayoutParams(-2, -2)
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT and -1 is TRUE, so each new emoji starts
        // centred in the editor.
        emojiParams.addRule(13, -1)
        this.editorView.addView(emojiView, emojiParams)
        this.addedViews.add(emojiView)
        if (this.listener != null) {
            this.listener!!.onAddViewListener()
        }
    }


    /**
     * Unlike addEmoji, this does not record the layout in addedViews, so clear() leaves it in
     * place.
     */
    fun addLayout(relativeLayout: RelativeLayout?) {
        editorView.addView(relativeLayout)
        listener?.onAddViewListener()
    }

    /**
     * Removes from the editor only the views in addedViews, then empties addedViews and extras;
     * views keeps its entries.
     */
    fun clear() {
        val size = this.addedViews.size
        for (i in 0 until size) {
            this.editorView.removeView(this.addedViews[i])
        }
        this.addedViews.clear()
        this.extras.clear()
    }

    class BorderToggleListener(
        private val layout: FrameLayout,
        private val closeView: ImageView
    ) :
        DragTouchListener.DragStateListener {
        override fun onReset() {
        }

        /**
         * A null tag counts as hidden. The first call shows the grey rounded border and the close
         * button and stores true; the next call hides both and stores false.
         */
        override fun toggleBorder() {
            var show: Boolean
            if (layout.tag != null) {
                show = layout.tag as Boolean
            } else {
                show = false
            }

            // Toggle border
            layout.setBackgroundResource(if (show) 0 else R.drawable.rounded_border_gray)

            // Toggle close button
            closeView.visibility = if (show) View.GONE else View.VISIBLE

            layout.tag = !show
        }


    }
}
