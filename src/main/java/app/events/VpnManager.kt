/*
 * Starts the whole VPN flow from its constructor. It builds the SDK client from the companion's
 * serverUrl and carrierId, then checks the phone network's country to decide whether to go on. If
 * allowed, it logs in anonymously when needed and passes control through LoginCallback,
 * CountriesCallback, VpnStateCallback and ConnectCallback, which report back through listener. The
 * companion values are shared by all instances and are read during construction, so they must be
 * set before a VpnManager is created.
 */
package app.events

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import android.text.TextUtils

import app.PrivacyStatusListener

import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R

import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.ClientInfo
import unified.vpn.sdk.UnifiedSdk

class VpnManager(context: ApplicationClass, listener: PrivacyStatusListener?) {
    val context: Context
    val listener: StatusListener?
    var sdk: UnifiedSdk? = null
    /**
     * Counts anonymous re-login attempts after a countries failure. ConnectCallback and
     * VpnStopCallback reset it to 0.
     */
    var retryCount = 0

    init {
        this.context = context
        this.listener = listener

        // Both values default to empty, so without prior configuration sdk stays null and the
        // listener gets the not-configured message.
        if (!TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(carrierId)) {
            val clientInfo =
                ClientInfo.newBuilder().addUrl(serverUrl).carrierId(carrierId).build()
            UnifiedSdk.e()
            sdk = UnifiedSdk.j(clientInfo)
        }
        if (sdk == null) {
            listener?.onMessage(context.getString(R.string.sdk_not_configured))
        } else {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkCountryIso = telephonyManager.networkCountryIso
            // An empty network country disables the VPN, and so does already being in countryCode.
            // With the default "nl", a network ISO of "NL" is also blocked, because the compare
            // ignores case.
            var allowedByGeo = !TextUtils.isEmpty(networkCountryIso)
            allowedByGeo = allowedByGeo && !networkCountryIso.equals(countryCode, ignoreCase = true)
            if (allowedByGeo) {
                // countries listed in excludedCountries are skipped
                allowedByGeo = run {
                    // The setting is split on commas with any surrounding whitespace, and trailing
                    // empty pieces are dropped. For example, "us , de" gives "us" and "de". This
                    // match is case-sensitive, unlike the countryCode check above.
                    for (allowedCountry in excludedCountries.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                        if (allowedCountry == networkCountryIso) {
                            return@run false
                        }
                    }
                    true
                }
            }
            if (allowedByGeo) {
                // Skips login when a session already exists and goes straight to the country list.
                if (!UnifiedSdk.g().getBackend().isLoggedIn()) {
                    val authMethod = AuthMethod.anonymous()
                    UnifiedSdk.g().getBackend().login(authMethod, LoginCallback(this))
                } else {
                    UnifiedSdk.g().getBackend().countries(CountriesCallback(this))
                }
            } else {
                listener?.onEnabledChanged(false)
            }
        }
    }

    companion object {
        /**
         * CountriesCallback fills this list, and nothing here clears it.
         */
        val availableCountries = ArrayList<String>()
        var carrierId = ""
        var serverUrl = ""
        var countryCode = "nl"
        var excludedCountries = ""
        /**
         * VpnStopCallback sets this to 2 after a stop completes.
         */
        var connectionState = 0
        // Ad types 2, 3 and 4 make MainActivity load the ad settings; set from remote config "ads_type".
        var adsType = 0
        var prefsEditor: SharedPreferences.Editor? = null
        var prefs: SharedPreferences? = null
    }
}
