package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Wraps the error of a start together with the tracking data it is reported with; the cause is
 * the error itself.
 */
class TrackableException extends VpnException {

    @NonNull
    private final Bundle trackingData;

    public TrackableException(@NonNull Exception cause, @NonNull Bundle trackingData) {
        super(cause);
        this.trackingData = trackingData;
    }

    @NonNull
    public Bundle getTrackingData() {
        return trackingData;
    }
}
