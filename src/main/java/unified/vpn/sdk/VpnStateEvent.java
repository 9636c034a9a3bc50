/*
 * Immutable holder of one VpnState, so that a state change can be passed along as an event object.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

class VpnStateEvent {

    @NonNull
    private final VpnState vpnState;

    public VpnStateEvent(@NonNull VpnState vpnState) {
        this.vpnState = vpnState;
    }

    @NonNull
    public VpnState getVpnState() {
        return vpnState;
    }
}
