/*
 * Chooses between reporting and connecting once the current VPN state is known. If already
 * connected, it only reports enabled. For any other state, it starts a session on the hydra
 * transport with OpenVPN fallbacks, pointed at VpnManager.countryCode, and ConnectCallback reports
 * the outcome.
 */
package app.events

import java.util.LinkedList

import unified.vpn.sdk.Callback
import unified.vpn.sdk.SessionConfig
import unified.vpn.sdk.TrafficRule
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException
import unified.vpn.sdk.VpnState

class VpnStateCallback(private val vpnManager: VpnManager) : Callback<VpnState> {
    override fun success(vpnState: VpnState) {
        // Any state other than CONNECTED, including intermediate ones, leads to a new start call.
        val shouldReset = vpnState == VpnState.CONNECTED

        if (shouldReset) {
            vpnManager.listener?.onEnabledChanged(true)
        } else {
            // transports to fall back to
            val fallbacks: MutableList<String> = ArrayList()
            // hydra is both the primary transport and the first fallback, so the fallback order is
            // hydra, then OpenVPN over TCP, then OpenVPN over UDP.
            fallbacks.add("hydra")
            fallbacks.add("openvpn_tcp")
            fallbacks.add("openvpn_udp")
            // domains whose DNS lookups bypass the VPN
            val dnsDomains: MutableList<String> = LinkedList()
            dnsDomains.add("*domain1.com")
            dnsDomains.add("*domain2.com")
            UnifiedSdk.g().getVpn()
                .start(
                    SessionConfig.Builder()
                        .withReason("m_ui")
                        .withTransportFallback(fallbacks)
                        .withTransport("hydra")
                        .withVirtualLocation(VpnManager.countryCode)
                        .withCountry(VpnManager.countryCode)
                        .addDnsRule(TrafficRule.Builder.bypass().fromDomains(dnsDomains))
                        .build(), ConnectCallback(vpnManager)
                )
        }
    }

    override fun failure(e: VpnException) {
        vpnManager.listener?.onMessage(e.localizedMessage)
    }
}
