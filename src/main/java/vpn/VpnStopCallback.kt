/*
 * After the VPN stops, this resets the shared retry counter and sets connectionState to 2. Stop
 * errors are ignored.
 */
package vpn

import app.events.VpnManager
import unified.vpn.sdk.CompletableCallback
import unified.vpn.sdk.VpnException

class VpnStopCallback(private val vpnManager: VpnManager) : CompletableCallback {
    override fun complete() {
        vpnManager.retryCount = 0
        VpnManager.connectionState = 2
    }

    override fun error(e: VpnException) {}
}
