package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Picks what to ask the backend for a start: the transport the VPN service is connecting with
 * (EXTRA_TRANSPORT in the extras) or else the session's, and the virtual location the VPN service
 * asks for, or the session's own when that is empty.
 */
class CredsSourcePicker {

    @NonNull
    static final String EXTRA_TRANSPORT = "transport";

    @NonNull
    public CredentialsRequest pick(@NonNull SessionConfig sessionConfig, @NonNull String virtualLocation,
                                   @NonNull String transport) {
        return new CredentialsRequest(transport.isEmpty() ? sessionConfig.getTransport() : transport,
                virtualLocation.isEmpty() ? sessionConfig.getLocation() : virtualLocation);
    }
}
