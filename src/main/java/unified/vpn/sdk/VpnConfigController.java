/*
 * Contract for attaching and detaching one VPN config change listener; unregistering takes no
 * argument.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

interface VpnConfigController {

    void registerChangeListener(@NonNull VpnConfigChangeListener vpnConfigChangeListener);

    void unregisterChangeListener();
}
