/*
 * Supplies the Hydra config template text for the given credentials; the result may be null, and
 * reading may fail with IOException.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

interface HydraTemplateSource {

    @Nullable
    String read(
            @NonNull PartnerApiCredentials credentials
    ) throws IOException;
}
