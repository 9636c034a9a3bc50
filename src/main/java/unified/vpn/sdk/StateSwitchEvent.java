package unified.vpn.sdk;

import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * Posted when the VPN left a state because of a network switch: the state it left and the carrier
 * whose session it was.
 */
class StateSwitchEvent {

    @NonNull
    private final Pair<VpnState, ClientInfo> state;

    public StateSwitchEvent(@NonNull VpnState previous, @NonNull ClientInfo clientInfo) {
        this.state = new Pair<>(previous, clientInfo);
    }

    @NonNull
    public Pair<VpnState, ClientInfo> getState() {
        return state;
    }
}
