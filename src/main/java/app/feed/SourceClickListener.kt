/*
 * Starts a storage permission request when a source card is clicked. It passes the fragment and a
 * fromCamera flag, which is false for mode 0 and true for every other mode.
 */
package app.feed

import android.view.View
import app.download.AppUtils

class SourceClickListener(private val fragment: SelectionFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (mode == 0) {
            AppUtils.requestStoragePermission(fragment.requireActivity(), PermissionResultHandler(fragment, false))
        } else {
            AppUtils.requestStoragePermission(fragment.requireActivity(), PermissionResultHandler(fragment, true))
        }
    }
}
