package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A tracked event: a name and the parameters it is tracked with.
 */
abstract class EventBase {

    @NonNull
    private final String eventName;

    protected EventBase(@NonNull String eventName) {
        this.eventName = eventName;
    }

    @NonNull
    public String getEventName() {
        return eventName;
    }

    @NonNull
    public abstract Bundle getTrackingBundle();
}
