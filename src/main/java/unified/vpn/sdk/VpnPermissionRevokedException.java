package unified.vpn.sdk;

/**
 * The VPN permission was taken away while the VPN ran, for example by another VPN app.
 */
public class VpnPermissionRevokedException extends VpnException {

    public VpnPermissionRevokedException() {
        super("Vpn permission revoked");
    }
}
