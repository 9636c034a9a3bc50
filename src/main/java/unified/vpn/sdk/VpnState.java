package unified.vpn.sdk;

/**
 * Connection states in the order a start passes through them; a stop returns to IDLE.
 */
public enum VpnState {
    IDLE,
    CONNECTING_PERMISSIONS,
    CONNECTING_CREDENTIALS,
    CONNECTING_VPN,
    CONNECTED
}
