package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The protocols the backend keeps server lists for; each name is the transport key the backend
 * is asked with.
 */
public enum ConnectionType {
    HYDRA_TCP("hydra"),
    OPENVPN_TCP("openvpn_tcp"),
    OPENVPN_UDP("openvpn_udp");

    @NonNull
    private final String transport;

    ConnectionType(@NonNull String transport) {
        this.transport = transport;
    }

    @NonNull
    public String getTransport() {
        return transport;
    }
}
