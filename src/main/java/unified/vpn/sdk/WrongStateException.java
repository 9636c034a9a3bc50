package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * An operation needs a VPN state the service is not in.
 */
public class WrongStateException extends VpnException {

    public WrongStateException(@NonNull String message) {
        super(message);
    }
}
