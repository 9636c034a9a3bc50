/*
 * Handles clicks on the settings sheet owned by PointVector by option code: 0 dismisses it, 1
 * toggles the post-notification setting and its icon, 2 navigates to the blocked users screen and
 * then dismisses, and any other code opens a confirmation dialog whose answer goes to
 * PointVector.DeleteDataCallback.
 */
package bottomsheet

import android.view.View
import androidx.navigation.fragment.findNavController
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import prefs.PrefsHelper

/**
 * Listener callback aware for performing settings
 * click event on bottomsheet layout.
 */
class SettingsOptionListener(val owner: PointVector, val option: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(option) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                // value is the inverse of the current setting; it is written only when appTracker
                // is set, and the icon comes from a second read of the setting rather than from
                // value.
                val value = !AppUtils.shouldPostNotification()
                if (ApplicationClass.appTracker != null) {
                    PrefsHelper.putValue("type_boolean", "postNotification", value)
                }
                val imageIcon = if (AppUtils.shouldPostNotification()) { R.drawable.ic_on_notification } else { R.drawable.ic_off_notification }
                owner.binding!!.secondImage.setImageResource(imageIcon)
            }
            2 -> {
                owner.findNavController().navigate(R.id.action_homeFragment_to_blockedUserFragment)
                owner.dismiss()
            }
            else -> {
                AppUtils.showConfirmDialog(
                    owner.requireContext(),
                    message = owner.getString(R.string.message_delete_data),
                    positiveText = owner.getString(R.string.yes_delete_my_data),
                    negativeText = owner.getString(R.string.no_keep_my_data),
                    callback = PointVector.DeleteDataCallback(owner)
                )
            }
        }
    }
}
