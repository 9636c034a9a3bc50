package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Turns backend-returned credentials into the list of servers
 * passed to the service for tunnel up.
 */
public interface ServerIpsRotator {

    /**
     * Returns the list of servers to use for this connection attempt.
     */
    @NonNull
    List<CredentialsServer> rotate(@NonNull PartnerApiCredentials credentials);

    /**
     * Returns the servers of the credentials unchanged.
     */
    ServerIpsRotator DEFAULT = PartnerApiCredentials::getServers;
}
