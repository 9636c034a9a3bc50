/*
 * Handles the backend's country list after login. Each returned code is appended to the shared
 * list. Only if VpnManager.countryCode is in that list does it ask the SDK for the current VPN
 * state. If the request fails, it logs in again anonymously up to three times and then reports
 * disabled.
 */
package app.events

import com.callavex.man.shirt.photo.suit.editor.montage.R

import unified.vpn.sdk.AuthMethod
import unified.vpn.sdk.AvailableCountries
import unified.vpn.sdk.Callback
import unified.vpn.sdk.UnifiedSdk
import unified.vpn.sdk.VpnException

class CountriesCallback(private val vpnManager: VpnManager) : Callback<AvailableCountries> {
    override fun success(countries: AvailableCountries) {
        for (country in countries.countries) {
            // Codes are appended to the companion-level list, so they build up across every
            // VpnManager and every successful call.
            VpnManager.availableCountries.add(country.country)
        }
        val contains = VpnManager.availableCountries.contains(VpnManager.countryCode)

        val shouldEnable = contains
        if (shouldEnable) {
            if (vpnManager.sdk == null) {
                vpnManager.listener?.onMessage(vpnManager.context.getString(R.string.sdk_not_configured))
            } else {
                UnifiedSdk.n(VpnStateCallback(vpnManager))
            }
        } else {
            vpnManager.listener?.onEnabledChanged(false)
        }
    }

    override fun failure(e: VpnException) {
        e.printStackTrace()
        // retryCount starts at 0, and each retry passes through LoginCallback back to here. Values
        // 0, 1 and 2 retry, moving the count to 3, so the fourth failure reports disabled.
        if (vpnManager.retryCount < 3) {
            vpnManager.retryCount++
            val authMethod = AuthMethod.anonymous()
            UnifiedSdk.g().getBackend().login(authMethod, LoginCallback(vpnManager))
        } else {
            vpnManager.listener?.onEnabledChanged(false)
        }
    }
}
