/*
 * Template source that ignores the credentials and returns the bundled raw resource hydra2, the
 * same template on each read.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.hydrasdk.transport.hydra.R;

import java.io.IOException;

class HydraLocalTemplate implements HydraTemplateSource {

    @NonNull
    private final ResourceReader resourceReader;

    public HydraLocalTemplate(@NonNull ResourceReader resourceReader) {
        this.resourceReader = resourceReader;
    }

    @Nullable
    @Override
    public String read(@NonNull PartnerApiCredentials credentials) throws IOException {
        // A read failure surfaces as IOException to the provider's loop.
        return resourceReader.readRaw(R.raw.hydra2);
    }
}
