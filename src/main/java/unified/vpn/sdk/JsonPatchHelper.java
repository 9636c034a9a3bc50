package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transport config being patched. patch(path, value) takes a path whose parts are separated by
 * backslashes and makes the objects on the way; patch(actions) applies a JsonPatch action list,
 * whose paths are separated by dots.
 */
public class JsonPatchHelper {

    @NonNull
    private final JSONObject config;

    public JsonPatchHelper(@NonNull String template) throws JSONException {
        this.config = new JSONObject(template);
    }

    /**
     * Sets the value at the path; a part that holds no object is replaced by one.
     */
    public void patch(@NonNull String path, @Nullable Object value) {
        String[] parts = path.split("\\\\");
        JSONObject parent = config;
        try {
            for (int i = 0; i < parts.length - 1; i++) {
                JSONObject child = parent.optJSONObject(parts[i]);
                if (child == null) {
                    child = new JSONObject();
                    parent.put(parts[i], child);
                }
                parent = child;
            }
            parent.put(parts[parts.length - 1], value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot patch " + path, e);
        }
    }

    /**
     * Applies "set", "remove", "object-merge" and "array-add" actions. An action with a
     * where-field applies to the objects at its path, or in the array there, whose field has the
     * where-value. Actions whose path is missing are skipped.
     */
    public void patch(@NonNull JSONArray actions) throws JSONException {
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            for (JSONObject target : findTargets(action)) {
                apply(target, action);
            }
        }
    }

    @NonNull
    private List<JSONObject> findTargets(@NonNull JSONObject action) {
        List<JSONObject> targets = new ArrayList<>();
        Object node = config;
        String path = action.optString("path", "");
        if (!path.isEmpty()) {
            for (String part : path.split("\\.")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
        }
        String whereField = action.optString("where-field", "");
        Object whereValue = action.opt("where-value");
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && matches(item, whereField, whereValue)) {
                    targets.add(item);
                }
            }
        } else if (node instanceof JSONObject && matches((JSONObject) node, whereField, whereValue)) {
            targets.add((JSONObject) node);
        }
        return targets;
    }

    private static boolean matches(@NonNull JSONObject item, @NonNull String whereField, @Nullable Object whereValue) {
        return whereField.isEmpty() || String.valueOf(item.opt(whereField)).equals(String.valueOf(whereValue));
    }

    private static void apply(@NonNull JSONObject target, @NonNull JSONObject action) throws JSONException {
        String key = action.getString("key");
        switch (action.getString("action")) {
            case "set":
                target.put(key, action.get("value"));
                break;
            case "remove":
                target.remove(key);
                break;
            case "object-merge":
                JSONObject merged = target.optJSONObject(key);
                if (merged == null) {
                    merged = new JSONObject();
                    target.put(key, merged);
                }
                JSONObject value = action.getJSONObject("value");
                for (Iterator<String> it = value.keys(); it.hasNext(); ) {
                    String field = it.next();
                    merged.put(field, value.get(field));
                }
                break;
            case "array-add":
                JSONArray array = target.optJSONArray(key);
                if (array == null) {
                    array = new JSONArray();
                    target.put(key, array);
                }
                array.put(action.get("value"));
                break;
            default:
                throw new JSONException("Unknown patch action " + action.getString("action"));
        }
    }

    /**
     * The value at a backslash path, or null when there is none.
     */
    @Nullable
    public Object getPath(@NonNull String path) {
        Object node = config;
        for (String part : path.split("\\\\")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return node;
    }

    @NonNull
    public String getConfig() {
        return config.toString();
    }
}
