/*
 * Builds its colour list once, from the text_colors resource array, and paints each swatch's
 * background with one entry. A click turns the holder's current position back into that colour and
 * passes it to the listener set through setOnColorPickerClickListener; with no listener set, a
 * click does nothing.
 */
package app.editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * Row of colour swatches for the text dialog; a tap reports the swatch's colour.
 */
class ColorPickerAdapter(context: Context) : RecyclerView.Adapter<ColorPickerAdapter.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Each array item is a colour resource id, resolved here to a colour int; the TypedArray is
     * recycled as soon as every item is read.
     */
    private val colors: List<Int> =
        context.resources.obtainTypedArray(R.array.text_colors).let { array ->
            List(array.length()) { ContextCompat.getColor(context, array.getResourceId(it, 0)) }
                .also { array.recycle() }
        }
    private var listener: OnColorPickerClickListener? = null

    fun setOnColorPickerClickListener(listener: OnColorPickerClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.color_picker_item_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.swatch.setBackgroundColor(colors[position])
    }

    override fun getItemCount(): Int = colors.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swatch: View = itemView.findViewById(R.id.color_picker_view)

        init {
            itemView.setOnClickListener {
                // NO_POSITION means the holder is not bound to an item just now, so the click is
                // dropped instead of reading a wrong colour.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener?.onColorPickerClickListener(colors[position])
            }
        }
    }

    fun interface OnColorPickerClickListener {
        fun onColorPickerClickListener(colorCode: Int)
    }
}
