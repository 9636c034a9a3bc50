package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a session's Fireshield config into the categorization section of the Hydra config. Rule
 * files given by name are looked up in the config's files directory.
 */
class FireshieldConfigProvider {

    @NonNull
    private final Gson gson = new Gson();

    @NonNull
    public JSONObject provide(@NonNull FireshieldConfig config, @NonNull File root) throws JSONException {
        JSONObject categorization = new JSONObject(gson.toJson(config));
        JSONArray rules = categorization.optJSONArray("category_rules");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            File file = new File(rule.getString("file"));
            if (!file.isAbsolute()) {
                rule.put("file", new File(root, file.getPath()).getAbsolutePath());
            }
        }
        return categorization;
    }
}
