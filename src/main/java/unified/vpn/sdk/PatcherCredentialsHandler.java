/*
 * Adapts an optional ConfigPatcher to the HydraConfigPatch step. When a patcher is present, apply
 * passes it the JSON patch helper, the partner credentials and the session config taken from the
 * options. With a null patcher, apply does nothing.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class PatcherCredentialsHandler implements HydraConfigPatch {

    @Nullable
    private final ConfigPatcher patcher;

    public PatcherCredentialsHandler(@Nullable ConfigPatcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void apply(
            @NonNull JsonPatchHelper jsonPatch,
            @NonNull HydraConfigOptions options,
            @NonNull PartnerApiCredentials credentials
    ) {
        if (patcher != null) {
            patcher.patch(
                    jsonPatch,
                    credentials,
                    options.sessionConfig
            );
        }
    }
}
