/*
 * Listener that is told of VPN state changes and of VPN errors.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface VpnStateListener {

    void vpnStateChanged(@NonNull VpnState state);

    void vpnError(@NonNull VpnException e);
}
