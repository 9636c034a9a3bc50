/*
 * Contract for re-establishing the VPN service, reporting success as a boolean.
 */
package unified.vpn.sdk;

public interface ReconnectVpnService {
    boolean establishVpnService() throws VpnPermissionNotGrantedExeption, VpnPermissionRevokedException;
}
