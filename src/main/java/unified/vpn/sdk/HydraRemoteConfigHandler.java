/*
 * Applies a partner-supplied remote config to the Hydra config. The credentials' config data is
 * Base64-decoded into a JSON object, which is then deep-merged key by key into the config through
 * JsonPatchHelper.
 */
package unified.vpn.sdk;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HydraRemoteConfigHandler implements HydraConfigPatch {

    private void patchObject(@NonNull JsonPatchHelper patcher, @NonNull JSONObject patchObject, @NonNull String basePath) throws JSONException {
        final Iterator<String> fieldIterator = patchObject.keys();
        final StringBuilder pathBuilder = new StringBuilder(basePath);

        while (fieldIterator.hasNext()) {
            // each key is resolved relative to the base path
            pathBuilder.setLength(basePath.length());
            String key = fieldIterator.next();
            Object value = patchObject.get(key);
            pathBuilder.append(key);
            // Recursion happens only when both the existing value at this path and the patch value
            // are JSON objects, with path parts joined by a backslash. Example: patch
            // {"a":{"b":1}} over an existing object a patches a\b and leaves a's other fields
            // alone, while any other value replaces its target whole.
            Object pathElement = patcher.getPath(pathBuilder.toString());
            if (pathElement != null && (pathElement instanceof JSONObject) && value instanceof JSONObject) {
                String path = pathBuilder + "\\";
                patchObject(patcher, (JSONObject) value, path);
            } else {
                patcher.patch(pathBuilder.toString(), value);
            }
        }
    }

    @Override
    public void apply(
            @NonNull JsonPatchHelper patcher,
            @NonNull HydraConfigOptions options,
            @NonNull PartnerApiCredentials credentials
    ) throws JSONException {
        PartnerApiConfig config = credentials.getConfig();
        // A missing config or missing data means there is nothing to apply, so the config is left
        // unchanged.
        if (config == null) {
            return;
        }
        String base64Config = config.data;
        if (base64Config == null) {
            return;
        }

        String jsonString = new String(Base64.decode(base64Config, Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE));
        JSONObject jsonObject = new JSONObject(jsonString);
        patchObject(patcher, jsonObject, "");
    }
}
