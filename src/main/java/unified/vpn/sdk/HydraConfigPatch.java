/*
 * A single step that edits a Hydra JSON config, reading the shared options and the credentials.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.json.JSONException;

public interface HydraConfigPatch {
    void apply(@NonNull JsonPatchHelper configBuilder,
            @NonNull HydraConfigOptions configOptions,
            @NonNull PartnerApiCredentials credentials) throws IOException, JSONException;
}
