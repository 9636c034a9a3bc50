/*
 * Reacts to status callbacks by recording a numeric connection state on VpnManager, broadcasting a
 * PRIVATE_STATUS intent, and creating or refreshing the application's AppOpenManager. A message
 * equal to the permission-rejected string also stores a privateRejected flag.
 */
package app

import android.content.Context
import android.content.Intent
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ads.AppOpenManager
import app.events.StatusListener
import app.events.VpnManager

class PrivacyStatusListener(private val app: ApplicationClass) : StatusListener {

    override fun onEnabledChanged(enabled: Boolean) {
        // Enabled maps to 1 and disabled to 2; onMessage always sets 2.
        VpnManager.connectionState = if (enabled) 1 else 2
        app.sendBroadcast(Intent("PRIVATE_STATUS"))
        if (app.appOpenManager == null) {
            app.appOpenManager = AppOpenManager(app)
        } else
            app.appOpenManager!!.refresh()
    }

    override fun onMessage(message: String?) {
        VpnManager.connectionState = 2
        app.sendBroadcast(Intent("PRIVATE_STATUS"))
        if (app.appOpenManager == null) {
            app.appOpenManager = AppOpenManager(app)
        } else
            app.appOpenManager!!.refresh()

        // A null message gives null, which is not true, so nothing is stored.
        if (message?.equals(app.getString(R.string.permission_rejected)) == true) {
            VpnManager.prefs = app.getSharedPreferences(
                app.getString(com.ablanco.zoomy.R.string.app_name), Context.MODE_PRIVATE
            )
            VpnManager.prefsEditor = VpnManager.prefs?.edit()
            VpnManager.prefsEditor?.putBoolean("privateRejected", true)
            // commit writes to storage before returning.
            VpnManager.prefsEditor?.commit()
        }
    }
}
