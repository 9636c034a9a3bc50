/*
 * Serves a single carrier's remote config through RemoteConfigAccess: store and listen pass
 * straight through, and getFiles parses the stored string with RemoteConfigHelper. get parses the
 * stored JSON again on every call and falls back first to the defaults from setDefaults, then to
 * the caller's def.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one carrier's stored remote config: its values by key and the remote files it names.
 */
class RemoteConfigRepository {

    @NonNull
    private final RemoteConfigAccess access;
    @NonNull
    private final String carrierId;
    /**
     * Replaced as a whole by setDefaults, and read only when the stored JSON lacks the key or
     * can't be parsed.
     */
    @NonNull
    private final Map<String, Object> defaults = new HashMap<>();

    public RemoteConfigRepository(@NonNull Gson gson, @NonNull RemoteConfigAccess access, @NonNull String carrierId) {
        this.access = access;
        this.carrierId = carrierId;
    }

    public void store(@NonNull String config) {
        access.store(carrierId, config);
    }

    @NonNull
    public RemoteConfigLoader.FilesObject getFiles() {
        return new RemoteConfigHelper(new CallbackData(access.load(carrierId))).getFiles();
    }

    public void setDefaults(@NonNull Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /**
     * A stored value wins over a default; an unparsable config counts as empty.
     */
    @Nullable
    public Object get(@NonNull String key, @Nullable Object def) {
        try {
            String config = access.load(carrierId);
            // When nothing is stored, parsing is skipped and the defaults decide.
            if (!config.isEmpty()) {
                JSONObject json = new JSONObject(config);
                if (json.has(key)) {
                    return json.get(key);
                }
            }
        } catch (Throwable ignore) {
            // falls back to the defaults
        }
        // containsKey lets a default mapped to null win over def: with defaults {"a": null} and no
        // "a" in the config, get("a", 5) returns null.
        return defaults.containsKey(key) ? defaults.get(key) : def;
    }

    @NonNull
    public ObservableSubscription listen(@NonNull ObservableListener listener) {
        return access.observe(carrierId, listener);
    }
}
