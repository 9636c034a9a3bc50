/*
 * Package-private callback for VPN config updates: a new transport with its probe factory,
 * reconnection settings, or captive portal checker.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

interface VpnConfigChangeListener {

    void onVpnTransportChanged(
            @NonNull TransportFactory transportFactory,
            @NonNull NetworkProbeFactory networkProbeFactory
    );

    void onReconnectionSettingChanged(@NonNull ReconnectSettings reconnectSettings);

    void onCaptivePortalChanged(@NonNull CaptivePortalChecker captivePortalChecker);
}
