package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Picks what to ask the backend for a start: the session's transport and the virtual location the
 * VPN service asks for, or the session's own when that is empty.
 */
class CredsSourcePicker {

    @NonNull
    public CredentialsRequest pick(@NonNull SessionConfig sessionConfig, @NonNull String virtualLocation) {
        return new CredentialsRequest(sessionConfig.getTransport(),
                virtualLocation.isEmpty() ? sessionConfig.getLocation() : virtualLocation);
    }
}
