package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Asks the backend for servers of one transport in one virtual location; an empty location lets
 * the backend choose.
 */
public class CredentialsRequest {

    @NonNull
    private final String transport;
    @NonNull
    private final String virtualLocation;

    public CredentialsRequest(@NonNull String transport, @NonNull String virtualLocation) {
        this.transport = transport;
        this.virtualLocation = virtualLocation;
    }

    @NonNull
    public String getTransport() {
        return transport;
    }

    @NonNull
    public String getVirtualLocation() {
        return virtualLocation;
    }
}
