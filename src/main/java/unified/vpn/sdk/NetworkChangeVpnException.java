package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The connection ended because the device's network went away or changed; the cause is what the
 * transport reported.
 */
public class NetworkChangeVpnException extends VpnException {

    public NetworkChangeVpnException(@NonNull Throwable cause) {
        super("Network changed", cause);
    }
}
