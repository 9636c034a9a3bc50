package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The request did not get an answer: connection refused, timeout or a broken transfer.
 */
public class NetworkException extends PartnerRequestException {

    public NetworkException(@NonNull Exception cause) {
        super(cause);
    }
}
