/*
 * Adds SNI lists from HydraConfigOptions to a Hydra config: each key of options.snis becomes a
 * JSON array of its strings, written through helper.patch.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SniPatch implements HydraConfigPatch {
    @NonNull
    private JSONObject generateSNIs(@NonNull HydraConfigOptions options) throws JSONException {
        final JSONObject sni = new JSONObject();
        for (String sniKey : options.snis.keySet()) {
            final JSONArray data = new JSONArray();
            final List<String> sniValue = options.snis.get(sniKey);

            // Keys mapped to null are left out entirely; for example {a:[x,y], b:null} yields
            // {"a":["x","y"]}.
            if (sniValue != null) {
                for (String value : sniValue) {
                    data.put(value);
                }
                sni.put(sniKey, data);
            }
        }

        return sni;
    }

    @Override
    public void apply(@NonNull JsonPatchHelper helper, @NonNull HydraConfigOptions options,
                      @NonNull PartnerApiCredentials credentials) throws JSONException {
        // An empty map skips the patch. A map whose lists are all null still patches an empty
        // object.
        if (!options.snis.isEmpty()) {
            helper.patch("sd\\SNIs", generateSNIs(options));
        }
    }
}
