/*
 * A bottom sheet with close, post-notification, blocked-users and delete-data rows, each wired to
 * SettingsOptionListener with its own index from 0 to 3. It builds its view binding by hand and
 * throws an error naming the first missing view. DeleteDataCallback carries out a delete once it
 * gets true: it closes the sheet, clears the session and sets the shared ProgressViewModel to
 * false. Pages that observe that model, such as MyPostFragment, then reload in the signed-out
 * state.
 */
package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.binding.ImagePanelBinding
import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.viewmodel.ProgressViewModel
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * The profile's settings sheet: post notifications on or off, the blocked users and deleting the
 * user's data. SettingsOptionListener runs the rows.
 */
class PointVector : SuperBottomSheetFragment() {

    /**
     * Set only once every view is found; stays null if onCreateView throws.
     */
    var binding: ImagePanelBinding? = null

    /**
     * The sheet is as tall as its content and always opens fully expanded.
     */
    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.bottomsheet_settings, container, false)
        // Holds the id looked up next, so the exception names the first missing view.
        var missingId = R.id.imageViewClose
        run {
            val imageViewClose = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewClose) ?: return@run
            missingId = R.id.imageViewNotification
            val imageViewNotification = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewNotification) ?: return@run
            missingId = R.id.linearNotification
            val linearNotification = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearNotification) ?: return@run
            missingId = R.id.linearBlockedUsers
            val linearBlockedUsers = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearBlockedUsers) ?: return@run
            missingId = R.id.linearDeleteData
            val linearDeleteData = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearDeleteData) ?: return@run
            binding = ImagePanelBinding(
                rootView as RelativeLayout, imageViewClose, imageViewNotification, linearNotification, linearBlockedUsers
            )
            // The notification icon shows the stored setting when the sheet opens.
            binding!!.secondImage.setImageResource(
                if (AppUtils.shouldPostNotification()) R.drawable.ic_on_notification else R.drawable.ic_off_notification
            )
            // Each row's listener gets this sheet and an index telling it which row was tapped;
            // the delete row is index 3.
            binding!!.imageView.setOnClickListener(SettingsOptionListener(this, 0))
            binding!!.topLayout.setOnClickListener(SettingsOptionListener(this, 1))
            binding!!.bottomLayout.setOnClickListener(SettingsOptionListener(this, 2))
            linearDeleteData.setOnClickListener(SettingsOptionListener(this, 3))
            // Returned from inside run; only a missing view falls through to the throw.
            return binding!!.root
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * "Yes, delete my data": the server forgets the user (deleteData.php), the session is cleared
     * and the screens show the signed-out state.
     */
    class DeleteDataCallback(private val owner: PointVector) : BooleanCallback {
        override fun onToggled(state: Boolean) {
            // Only true acts; false returns with nothing changed.
            if (!state) return
            // Without a MainActivity or a signed-in user nothing is sent and the sheet stays open.
            val activity = owner.activity as? MainActivity ?: return
            val user = AppUtils.getUser() ?: return
            val params = HashMap<String, String>()
            params["user_id"] = user.uid
            params["social_id"] = user.socialId
            // The sheet closes before the work starts, so the coroutine runs on the activity's
            // scope, which outlives the sheet.
            owner.dismiss()
            activity.showProgress()
            activity.lifecycleScope.launch {
                FetchResponseCoroutine(params)
                // The session is cleared after FetchResponseCoroutine returns, and the user's ids
                // were already copied into params before that.
                AppUtils.clearSession(activity)
                activity.dismissProgress()
                // Setting false on the activity-scoped model reaches every observer, for example
                // MyPostFragment, which then shows its login card.
                ViewModelProvider(activity).get(ProgressViewModel::class.java).progress.value = false
            }
        }
    }
}
