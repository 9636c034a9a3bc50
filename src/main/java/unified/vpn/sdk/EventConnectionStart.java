package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The tracked outcome of a VPN start: the start's tracking data with the transport, the attempt,
 * the error (name "ok" on success) and the network.
 */
class EventConnectionStart extends EventBase {

    @NonNull
    private final Bundle params;
    private final long time;

    public EventConnectionStart(@NonNull Bundle params, long time) {
        super("connection_start");
        this.params = params;
        this.time = time;
    }

    /**
     * When the start ended, in milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    @NonNull
    @Override
    public Bundle getTrackingBundle() {
        return new Bundle(params);
    }
}
