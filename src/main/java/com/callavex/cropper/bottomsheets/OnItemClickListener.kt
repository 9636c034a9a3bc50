/*
 * Callback receiving the integer code of the picked bottom-sheet option.
 */
package com.callavex.cropper.bottomsheets

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
