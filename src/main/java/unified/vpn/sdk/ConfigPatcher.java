package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * An app's own edit of the Hydra config, made with the credentials and session of the start.
 */
public interface ConfigPatcher {

    void patch(@NonNull JsonPatchHelper configBuilder,
               @NonNull PartnerApiCredentials credentials,
               @NonNull SessionConfig sessionConfig);
}
