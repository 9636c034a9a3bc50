package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

/**
 * One Continuation for several of ServiceReporter's steps; the number given picks the step. 11 adds
 * the tracking data of the error the task resolved to (ServiceReporter.extractTrackingException).
 */
final class DispatchContinuation implements Continuation<Exception, Exception> {

    @NonNull
    private final Bundle trackingData;
    private final int kind;

    public DispatchContinuation(@NonNull Bundle trackingData, int kind) {
        this.trackingData = trackingData;
        this.kind = kind;
    }

    @Override
    public Exception then(Task<Exception> task) {
        switch (kind) {
            case 11:
                return ServiceReporter.extractTrackingException(trackingData, task);
            default:
                throw new IllegalArgumentException("No step " + kind);
        }
    }
}
