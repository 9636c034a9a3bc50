/*
 * Applies the patch array found at application.sd.patches in the options' patch data to the Hydra
 * config. It does nothing when the data is empty or when either level is absent.
 */
package unified.vpn.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

class HydraRemotePatchHandler implements HydraConfigPatch {

    @NonNull
    private final Logger logger;

    public HydraRemotePatchHandler(@NonNull Logger logger) {
        this.logger = logger;
    }

    @Override
    public void apply(
            @NonNull JsonPatchHelper patcher,
            @NonNull HydraConfigOptions options,
            @NonNull PartnerApiCredentials credentials
    ) {

        String patchData = options.patchData;
        if (TextUtils.isEmpty(patchData)) {
            return;
        }
        try {
            JSONObject patches = new JSONObject(patchData).optJSONObject("application");
            if (patches == null) {
                return;
            }
            JSONObject sd = patches.optJSONObject("sd");
            if (sd != null) {
                JSONArray patch = sd.optJSONArray("patches");
                if (patch != null) {
                    patcher.patch(patch);
                }
            }
        } catch (Throwable t) {
            logger.error(t);
        }
    }
}
