package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The tracked end of a connected session: its start's parameters with how long it lasted, the
 * bytes it carried, the reason it ended and the error that ended it.
 */
class EventConnectionEnd extends EventBase {

    @NonNull
    private final Bundle params;

    public EventConnectionEnd(@NonNull Bundle params) {
        super("connection_end");
        this.params = params;
    }

    @NonNull
    @Override
    public Bundle getTrackingBundle() {
        return new Bundle(params);
    }
}
