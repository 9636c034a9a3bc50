/*
 * Event model for Gson, holding an id, an event name and a property map. The name and map are
 * serialized as "event" and "properties", and the id under its field name. Every field defaults to
 * a non-null empty value for the no-argument constructor.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class JsonEvent {
    @NonNull
    private String id = "";
    @SerializedName("event")
    @NonNull
    private String event = "";
    @SerializedName("properties")
    @NonNull
    private Map<String, Object> properties = new HashMap<>();

    public JsonEvent() {
    }

    public JsonEvent(@NonNull String id, @NonNull String event, @NonNull Map<String, Object> properties) {
        this.id = id;
        this.event = event;
        // The map is stored as given rather than copied, so later changes to the caller's map show
        // through getProperties().
        this.properties = properties;
    }

    @NonNull
    public String getEvent() {
        return this.event;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    @NonNull
    public Map<String, Object> getProperties() {
        return this.properties;
    }

    @Override
    public String toString() {
        return "JsonEvent{id='" + this.id + '\'' + ", event='" + this.event + '\'' + ", properties=" + this.properties + '}';
    }
}
