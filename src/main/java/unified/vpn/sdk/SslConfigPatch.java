package unified.vpn.sdk;

import androidx.annotation.NonNull;

import org.json.JSONArray;

/**
 * The route sections name the SNI tag "default" for their TLS connections; a template that does
 * not define it gets it empty, so the connections send no server name.
 */
class SslConfigPatch implements HydraConfigPatch {

    @Override
    public void apply(@NonNull JsonPatchHelper configBuilder,
                      @NonNull HydraConfigOptions configOptions,
                      @NonNull PartnerApiCredentials credentials) {
        if (configBuilder.getPath("sd\\SNIs\\default") == null) {
            configBuilder.patch("sd\\SNIs\\default", new JSONArray());
        }
    }
}
