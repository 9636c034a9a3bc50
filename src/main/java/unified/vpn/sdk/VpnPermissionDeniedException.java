package unified.vpn.sdk;

/**
 * The user refused the Android VPN consent. The message is fixed, so the app can recognise it.
 */
public class VpnPermissionDeniedException extends VpnException {

    public VpnPermissionDeniedException() {
        super("Permission rejected");
    }
}
