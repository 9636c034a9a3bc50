package unified.vpn.sdk;

/**
 * The tunnel could not be made because the app holds no VPN permission.
 */
public class VpnPermissionNotGrantedExeption extends VpnException {

    public VpnPermissionNotGrantedExeption() {
        super("Vpn permission not granted");
    }
}
