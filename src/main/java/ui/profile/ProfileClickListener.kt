package ui.profile

import android.net.Uri
import android.view.View
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import java.io.File

/**
 * Action 0 is the login button (log out when a user is signed in, else the login sheet), 1 the
 * empty gallery (opens the create tab) and 2 shares the gallery image at position.
 */
class ProfileClickListener(
    private val fragment: ProfileFragment,
    private val action: Int,
    private val position: Int = -1
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity as? MainActivity ?: return
        when (action) {
            0 -> {
                if (AppUtils.getUser() != null) {
                    AppUtils.showExitDialog(activity, 1, ProfileFragment.LogoutListener(fragment))
                } else {
                    activity.showLoginDialog()
                }
            }
            1 -> activity.notifyHomeFragment(1, null)
            else -> {
                val path = fragment.adapter?.images?.getOrNull(position) ?: return
                AppUtils.shareImageFromUrl(activity, Uri.fromFile(File(path)).toString())
            }
        }
    }
}
