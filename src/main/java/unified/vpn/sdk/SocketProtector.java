package unified.vpn.sdk;

/**
 * Keeps a socket's traffic outside the tunnel; the VPN service does it for its transports.
 */
public interface SocketProtector {

    boolean protect(int socket);
}
