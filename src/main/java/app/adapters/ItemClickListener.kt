/*
 * Records a tapped row in the owning ImageSelectAdapter and reports it, reading the position at
 * click time. Mode 0 reports the row plus one and any other mode reports the row itself, so row 3
 * gives 4 or 3.
 */
package app.adapters

import android.view.View

class ItemClickListener(val owner: ImageSelectAdapter, private val viewHolder: ImageSelectAdapter.ImageSelectViewHolder, val mode: Int):
    View.OnClickListener {
    override fun onClick(p0: View?) {
        when(mode) {
            0 -> {
                owner.selectedPosition = viewHolder.bindingAdapterPosition + 1
                owner.listener.onItemClick(owner.selectedPosition)
            }
            else -> {
                owner.selectedPosition = viewHolder.bindingAdapterPosition
                owner.listener.onItemClick(owner.selectedPosition)
            }
        }
    }
}
