/*
 * Drives an in-app update through AppUpdateManager. invoke receives the current AppUpdateInfo, and
 * onStateUpdate follows a download that invoke started. The instance registers itself as a state
 * listener only when it starts a flexible flow, and unregisters once that download reports
 * DOWNLOADED.
 */
package app.callback

import android.content.IntentSender
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * A downloaded update is installed; an available one is downloaded in the background (flexible)
 * and installed once the download ends.
 */
class AppUpdateListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: MainActivity
) : (AppUpdateInfo) -> Unit, InstallStateUpdatedListener {

    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // Registered before the flow starts, so the DOWNLOADED state that follows is not
            // missed. The activity's result for this flow arrives under request code 147.
            appUpdateManager.registerListener(this)
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 147)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
            // Unregistering after completion stops later state updates from reaching this
            // listener.
            appUpdateManager.unregisterListener(this)
        }
    }
}
