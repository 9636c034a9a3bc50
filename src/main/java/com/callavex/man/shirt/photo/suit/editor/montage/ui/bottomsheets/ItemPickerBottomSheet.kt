/*
 * The sheet's view is a four-column RecyclerView. Its adapter is set only after the pack's sticker
 * paths finish loading in the fragment's lifecycle scope, and null paths are dropped first. Each
 * row loads its image from its path and passes the adapter, the holder and the sheet to
 * PostActionClickListener. The listener that receives the choice sits in the companion object, so
 * every sheet shares it, and FinalFragment sets it just before showing a sheet.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PostActionClickListener
import app.callbacks.StringCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * The stickers of pack 1954 in a grid. A tap reports the sticker's path to itemSelectedListener
 * and closes the sheet (PostActionClickListener, action 6).
 */
class ItemPickerBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.bottomsheet_item_picker, container, false) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        // Until loading returns, the grid has no adapter and shows nothing.
        lifecycleScope.launch {
            // filterNotNull gives ItemAdapter a list without nulls, so each item's path can be
            // passed to the image loader directly.
            recyclerView.adapter = ItemAdapter(AppUtils.loadFilterFiles(requireContext(), 1954).filterNotNull())
        }
        return recyclerView
    }

    inner class ItemAdapter(val items: List<String>) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.imageView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_background, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            AppUtils.loadImageInto(requireContext(), items[position], holder.imageView, R.drawable.no_image_available)
            holder.itemView.setOnClickListener(PostActionClickListener(this, holder, this@ItemPickerBottomSheet, 6))
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * Static and nullable: it keeps the last callback set, even after the sheet is gone.
         */
        var itemSelectedListener: StringCallback? = null
    }
}
