/*
 * Collects the eight inputs of a credentials load into one object, and the constructor stores them
 * as given. The fields are package-private and not final, so code in this package can read them
 * directly and can also reassign them after construction.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

class CredsLoadParams {

    CredentialsSource credentialsSource;
    String virtualLocation;
    ConnectionAttemptId connectionAttemptId;
    String parentCAID;
    String transport;
    SwitcherStartConfig config;
    Bundle bundle;
    TransportConfigWithCredentialsSource transportConfigWithCredentialsSource;

    public CredsLoadParams(@NonNull CredentialsSource credentialsSource,
                           @NonNull String virtualLocation,
                           @NonNull ConnectionAttemptId connectionAttemptId,
                           @NonNull String parentCAID,
                           @NonNull String transport,
                           @NonNull SwitcherStartConfig config,
                           @NonNull Bundle bundle,
                           @NonNull TransportConfigWithCredentialsSource transportConfigWithCredentialsSource) {
        this.credentialsSource = credentialsSource;
        this.virtualLocation = virtualLocation;
        this.connectionAttemptId = connectionAttemptId;
        this.parentCAID = parentCAID;
        this.transport = transport;
        this.config = config;
        this.bundle = bundle;
        this.transportConfigWithCredentialsSource = transportConfigWithCredentialsSource;
    }
}
