/*
 * Connects anonymous login to the next step. A successful login requests the available countries.
 * A failed one only forwards the error text and does not retry.
 */
package app.events

import unified.vpn.sdk.Callback
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.User
import unified.vpn.sdk.VpnException

class LoginCallback(private val vpnManager: VpnManager) : Callback<User> {
    override fun success(user: User) {
        UnifiedSdk.g().getBackend().countries(CountriesCallback(vpnManager))
    }

    override fun failure(e: VpnException) {
        vpnManager.listener?.onMessage(e.localizedMessage)
    }
}
