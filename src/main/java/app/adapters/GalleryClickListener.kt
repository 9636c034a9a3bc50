/*
 * Forwards a tap to the gallery adapter's ProgressCallback, calling onIndexSelected for mode 0 and
 * onProgress for any other mode.
 */
package app.adapters

import android.view.View

class GalleryClickListener(private val adapter: GalleryAdapter,
                           private val position: Int,
                           private val mode: Int): View.OnClickListener {
    override fun onClick(p0: View?) {
        when(mode) {
            0 -> adapter.listener.onIndexSelected(position)
            else -> adapter.listener.onProgress(position)
        }
    }
}
