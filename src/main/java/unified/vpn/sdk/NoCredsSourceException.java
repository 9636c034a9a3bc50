package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The credentials provider gave no credentials: no answer at all, or an answer without them.
 */
class NoCredsSourceException extends VpnException {

    private NoCredsSourceException(@NonNull String message) {
        super(message);
    }

    @NonNull
    public static NoCredsSourceException returnNull() {
        return new NoCredsSourceException("Credentials provider returned null");
    }

    @NonNull
    public static NoCredsSourceException returnEmpty() {
        return new NoCredsSourceException("Credentials provider returned no credentials");
    }
}
