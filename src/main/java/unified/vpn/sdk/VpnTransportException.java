package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * A transport lost or could not make its connection; the code tells why.
 */
public class VpnTransportException extends VpnException {

    private final int code;

    public VpnTransportException(int code, @NonNull String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes below 0 are the errors a transport's engine reports; the others are the SDK's own.
     */
    public static boolean isTransportError(int code) {
        return code < 0;
    }
}
