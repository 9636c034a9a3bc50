/*
 * Exposes listener registration for server messages, traffic, VPN data callbacks and VPN state by
 * forwarding every listen and remove call unchanged to the one ClientNotifier given at
 * construction. It keeps no listener lists of its own, so duplicate, repeated or unknown listeners
 * are handled however ClientNotifier handles them.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class UnifiedVpnListener {

    /**
     * Sole collaborator; each of the eight public methods makes exactly one call on it and adds no
     * checks.
     */
    @NonNull
    private final ClientNotifier clientNotifier;

    public UnifiedVpnListener(@NonNull ClientNotifier clientNotifier) {
        this.clientNotifier = clientNotifier;
    }

    public void listenMessages(@NonNull IRemoteServerMessageListener listener) {
        clientNotifier.listenMessages(listener);
    }

    public void listenTraffic(@NonNull IRemoteTrafficListener listener) {
        clientNotifier.listenTraffic(listener);
    }

    public void listenVpnCallback(@NonNull IRemoteVpnDataCallback listener) {
        clientNotifier.listenVpnCallback(listener);
    }

    public void listenVpnState(@NonNull IRemoteVpnStateListener listener) {
        clientNotifier.listenVpnState(listener);
    }


    /**
     * Each remove method pairs with the listen method of the same listener type above.
     */
    public void removeMessageListener(@NonNull IRemoteServerMessageListener listener) {
        clientNotifier.removeMessageListener(listener);
    }

    public void removeTrafficListener(@NonNull IRemoteTrafficListener listener) {
        clientNotifier.removeTrafficListener(listener);
    }

    public void removeVpnCallback(@NonNull IRemoteVpnDataCallback listener) {
        clientNotifier.removeVpnCallback(listener);
    }

    public void removeVpnStateListener(@NonNull IRemoteVpnStateListener listener) {
        clientNotifier.removeVpnStateListener(listener);
    }

}
