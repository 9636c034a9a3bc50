package com.callavex.man.shirt.photo.suit.editor.montage.utils.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid with as many columns of columnWidth pixels as fit the list's width, at least one.
 */
class GridAutoFitLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val totalSpace = width - paddingLeft - paddingRight
        if (totalSpace > 0 && columnWidth > 0) {
            spanCount = maxOf(1, totalSpace / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
