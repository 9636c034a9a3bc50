/*
 * A RecyclerView adapter that shows each supplied Typeface as one row. Every row draws the same
 * sample string from R.string.abc, so rows differ only by font. A tap looks up the row's typeface
 * by the holder's current position and passes it to the optional listener. Callers assign the
 * listener after construction, and with none set a tap does nothing.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.callavex.man.shirt.photo.suit.editor.montage.R

class TypefaceAdapter(context: FragmentActivity, typefaces: ArrayList<Typeface>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the caller's list object itself, so later changes to it need a notify call before the
     * rows update.
     */
    val typefaces: List<Typeface>
    val context: Context
    var listener: TypefaceListener? = null

    init {
        this.context = context
        this.typefaces = typefaces
    }

    inner class TypefaceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val label: TextView

        init {
            label = itemView.findViewById(R.id.tv_font)
            // adapterPosition is read when the click happens, not stored at bind time, so the
            // lookup follows items that have shifted.
            itemView.setOnClickListener { listener?.onTypefaceSelected(typefaces[adapterPosition]) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TypefaceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_typeface_font, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TypefaceViewHolder.
        val viewHolder = holder as TypefaceViewHolder
        val typeface = typefaces[position]
        viewHolder.label.text = context.resources.getString(R.string.abc)
        viewHolder.label.typeface = typeface
    }

    override fun getItemCount(): Int {
        return typefaces.size
    }

    fun interface TypefaceListener {
        fun onTypefaceSelected(typeface: Typeface?)
    }

    companion object {
        const val defaultIndex = 0
    }
}
