package unified.vpn.sdk;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic json patching tool.
 * Uses an array actions
 * -- Set a new value
 * {
 * "action": "set",
 * "path": "path.to.object",
 * "key": "key_name",
 * "value": "valueToSet"
 * }
 * -- Remove an element
 * {
 * "action": "remove",
 * "path": "path.to.object",
 * "key": "key_name"
 * }
 * -- Merge an object
 * {
 * "action": "object-merge",
 * "path": "path.to.object",
 * "key": "key_name",
 * "value": { // object here }
 * }
 * -- Add element to array
 * {
 * "action": "array-add",
 * "path": "path.to.object",
 * "key": "array_key",
 * "value": { "add": "value" }
 * }
 * -- Find: adds a condition to the last action
 * {
 * "where-field": "field_name",
 * "where-value": "value"
 * }
 */
@SuppressWarnings({"MethodCanBeVariableArityMethod", "unused", "UnusedReturnValue"})
class JsonPatch {

    // Actions are stored in the order they are added. build() emits them as one JSON array.
    @NonNull
    final JSONArray jsonArray = new JSONArray();

    public JsonPatch() {
    }

    public static JsonPatch create() {
        return new JsonPatch();
    }

    // org.json rejects NaN or infinite numbers here with JSONException.
    @NonNull
    public JsonPatch set(@NonNull String path, @NonNull String key, @NonNull Object value)
            throws JSONException {
        JSONObject patch = new JSONObject();
        patch.put("path", path);
        patch.put("key", key);
        patch.put("action", "set");
        patch.put("value", value);
        jsonArray.put(patch);
        return this;
    }

    @NonNull
    public JsonPatch remove(@NonNull String path, @NonNull String key) throws JSONException {
        JSONObject patch = new JSONObject();
        patch.put("action", "remove");
        patch.put("path", path);
        patch.put("key", key);
        jsonArray.put(patch);
        return this;
    }

    @NonNull
    public JsonPatch merge(@NonNull String path, @NonNull String key, @NonNull JSONObject object)
            throws JSONException {
        JSONObject patch = new JSONObject();
        patch.put("path", path);
        patch.put("key", key);
        patch.put("action", "object-merge");
        patch.put("value", object);
        jsonArray.put(patch);
        return this;
    }

    @NonNull
    public JsonPatch arrayAdd(@NonNull String path, @NonNull String key, @NonNull Object object)
            throws JSONException {
        JSONObject patch = new JSONObject();
        patch.put("path", path);
        patch.put("key", key);
        patch.put("action", "array-add");
        patch.put("value", object);
        jsonArray.put(patch);
        return this;
    }

    // Adds a where-field/where-value condition to the most recently added action.
    @NonNull
    public JsonPatch find(@NonNull String key, @NonNull Object value) throws JSONException {
        // Throws JSONException when no action has been added yet.
        JSONObject patch = jsonArray.getJSONObject(jsonArray.length() - 1);
        patch.put("where-field", key);
        patch.put("where-value", value);
        return this;
    }

    @NonNull
    public String build() {
        // Produces "[]" when no action was added.
        return jsonArray.toString();
    }
}
