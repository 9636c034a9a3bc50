/*
 * Adapts ServiceReporter.reportConnectionStartAsync to the Bolts Continuation interface. It
 * captures the reporter, events reporter, class name, cancellation token and tracking data when it
 * is built. When the preceding task that yields the start error completes, then passes that task
 * along with the captured values.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

/**
 * The step of ServiceReporter.reportConnectionStart that reports the start once its error is
 * known (ServiceReporter.reportConnectionStartAsync).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class ConnectionStartContinuation implements Continuation<Exception, Task<EventConnectionStart>> {

    @NonNull
    private final ServiceReporter reporter;
    @NonNull
    private final ConnectionEventsReporter eventsReporter;
    @NonNull
    private final String className;
    @NonNull
    private final CancellationToken token;
    @NonNull
    private final Bundle trackingData;

    public ConnectionStartContinuation(@NonNull ServiceReporter reporter,
                                       @NonNull ConnectionEventsReporter eventsReporter,
                                       @NonNull String className,
                                       @NonNull CancellationToken token,
                                       @NonNull Bundle trackingData) {
        this.reporter = reporter;
        this.eventsReporter = eventsReporter;
        this.className = className;
        this.token = token;
        this.trackingData = trackingData;
    }

    @Override
    public Task<EventConnectionStart> then(Task<Exception> task) {
        // The raw result is cast unchecked to Task<EventConnectionStart>, which is why the class
        // suppresses rawtypes and unchecked warnings; a result of the wrong type would fail only
        // when a later step reads it.
        return (Task<EventConnectionStart>) ServiceReporter.reportConnectionStartAsync(reporter, eventsReporter, className, token, trackingData, task);
    }
}
