/*
 * Reports denied runtime permissions to the user as a toast that lists them; a grant needs no
 * action.
 */
package app.download

import android.content.Context
import com.gun0912.tedpermission.PermissionListener
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity

class PermissionDeniedListener(activity: MainActivity) : PermissionListener {
    private var context: Context? = null

    init {
        context = activity
    }

    override fun onPermissionGranted() {

    }

    override fun onPermissionDenied(deniedPermissions: List<String>) {
        // The list appears in its default string form, such as [android.permission.CAMERA].
        AppUtils.showToast(context!!, "Permission Denied\n$deniedPermissions")
    }
}
