/*
 * Finishes the VPN start sequence. On success it resets the shared retry counter and reports
 * enabled. On failure it forwards the error text.
 */
package app.events

import unified.vpn.sdk.CompletableCallback
import unified.vpn.sdk.VpnException

class ConnectCallback(private val vpnManager: VpnManager) : CompletableCallback {
    override fun complete() {
        vpnManager.retryCount = 0
        vpnManager.listener?.onEnabledChanged(true)
    }

    override fun error(e: VpnException) {
        vpnManager.listener?.onMessage(e.localizedMessage)
    }
}
