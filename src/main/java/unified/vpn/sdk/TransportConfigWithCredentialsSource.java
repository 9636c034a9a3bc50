/*
 * Immutable pairing of a transport config with an optional credentials source; the fields are read
 * directly within the package.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class TransportConfigWithCredentialsSource {
    @NonNull
    final TransportConfig config;
    @Nullable
    final CredentialsSource credentialsSource;

    public TransportConfigWithCredentialsSource(@NonNull TransportConfig config, @Nullable CredentialsSource credentialsSource) {
        this.config = config;
        this.credentialsSource = credentialsSource;
    }
}
