/*
 * Patches the categorization module of a Hydra config from the session's FireshieldConfig,
 * building the value with the provider and the root directory.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import org.json.JSONException;

/**
 * Writes the session's Fireshield categories and their rules; a session without a Fireshield
 * config leaves the template's categorization as it is.
 */
class CategorizationPatch implements HydraConfigPatch {

    @NonNull
    private final File root;
    /**
     * Builds the categorization value from a FireshieldConfig and the root directory.
     */
    @NonNull
    private final FireshieldConfigProvider fireshieldConfigProvider;

    public CategorizationPatch(@NonNull Context context,
                               @NonNull File root,
                               @NonNull FireshieldConfigProvider fireshieldConfigProvider,
                               @NonNull ResourceReader resourceReader) {
        this.root = root;
        this.fireshieldConfigProvider = fireshieldConfigProvider;
    }

    /**
     * A JSONException from building or patching is not caught here and goes to the caller.
     */
    @Override
    public void apply(@NonNull JsonPatchHelper configBuilder,
                      @NonNull HydraConfigOptions configOptions,
                      @NonNull PartnerApiCredentials credentials) throws JSONException {
        FireshieldConfig fireshieldConfig = configOptions.fireshieldConfig;
        if (fireshieldConfig != null) {
            // The key is one string whose segments are separated by backslashes, written as an
            // escaped Java literal.
            configBuilder.patch("modules\\viper\\categorization", fireshieldConfigProvider.provide(fireshieldConfig, root));
        }
    }
}
