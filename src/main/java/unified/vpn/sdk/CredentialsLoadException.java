package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Loading credentials failed with an error that is not a VpnException.
 */
class CredentialsLoadException extends VpnException {

    public CredentialsLoadException(@NonNull Throwable cause) {
        super(cause);
    }
}
