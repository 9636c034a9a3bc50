package unified.vpn.sdk;

/**
 * The network holds the device in a captive portal, so no VPN can connect until the user signs in.
 */
public class CaptivePortalException extends VpnException {

    public CaptivePortalException() {
        super("Captive portal detected");
    }
}
