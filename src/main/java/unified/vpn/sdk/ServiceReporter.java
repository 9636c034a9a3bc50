/*
 * Sends connection start and end events through a ConnectionEventsReporter. onTransportChanged
 * must build that reporter before either report method runs, since both pass it to requireNonNull.
 * A start report is a Bolts task chain: an exception task is resolved first, then
 * ConnectionStartContinuation receives the reporter, class name, tracking bundle and a
 * cancellation token. The token source is swapped on every start, so cancelReport and stopVpn
 * cancel only the most recent start report.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.concurrent.ScheduledExecutorService;

class ServiceReporter {
    @NonNull
    private final StateHolder stateHolder;
    @NonNull
    private final ServiceCredentials serviceCredentials;
    @NonNull
    private final ReportingExceptionHandler reportingExceptionHandler;

    @Nullable
    private ConnectionEventsReporter connectionEventsReporter;
    /**
     * Passed to every ConnectionEventsReporter that onTransportChanged creates.
     */
    private ScheduledExecutorService executorService;

    /**
     * Replaced on each reportConnectionStart call after the previous source is cancelled, so an
     * older start report sees its token cancelled.
     */
    @NonNull
    private CancellationTokenSource awaitReportingToken = new CancellationTokenSource();

    public ServiceReporter(
            @NonNull StateHolder stateHolder,
            @NonNull ScheduledExecutorService executorService,
            @NonNull ServiceCredentials serviceCredentials,
            @NonNull ReportingExceptionHandler reportingExceptionHandler) {
        this.stateHolder = stateHolder;
        this.executorService = executorService;
        this.serviceCredentials = serviceCredentials;
        this.reportingExceptionHandler = reportingExceptionHandler;
    }

    public void cancelReport() {
        this.awaitReportingToken.cancel();
    }

    public void onTransportChanged(@NonNull NetworkFullProbe networkFullProbe,
                               @NonNull NetworkTypeSource networkTypeSource,
                               @NonNull ConnectionEventsReporter.ConnectionStatusSource connectionStatusSource) {
        // Each call discards the previous reporter, so later reports use the most recent
        // transport's probe and sources.
        connectionEventsReporter = new ConnectionEventsReporter(
                networkFullProbe,
                connectionStatusSource,
                networkTypeSource,
                reportingExceptionHandler,
                executorService
        );
    }

    @NonNull
    public Task<EventConnectionEnd> reportConnectionEnd(
            boolean force,
            @Nullable EventConnectionStart event,
            @NonNull String ignore,
            @Nullable Exception exception
    ) {
        // When force is false the task fails with a bare RuntimeException. When force is true but
        // the start event is null, the task completes with a null result and nothing is reported.
        if (force) {
            if (event != null) {
                // Traffic stats are read from the state holder at the time of this call, not when
                // the connection started.
                return ObjectHelper.requireNonNull(connectionEventsReporter).reportConnectionEnd(
                        event,
                        ignore,
                        stateHolder.getTrafficStats(),
                        exception
                );
            } else {
                return Task.forResult(null);
            }
        } else {
            return Task.forError(new RuntimeException());
        }
    }

    @NonNull
    public Task<EventConnectionStart> reportConnectionStart(
            @NonNull Bundle uuid,
            @NonNull String className,
            @NonNull Task<VpnServiceCredentials> relayTask,
            @Nullable VpnServiceCredentials credentials) {
        this.awaitReportingToken.cancel();
        this.awaitReportingToken = new CancellationTokenSource();

        final Task<Exception> exceptionTask;
        final Bundle trackingData;
        // With credentials, their own tracking bundle is used and the relay error, which may be
        // null, is passed on unchanged. Without credentials, a fresh bundle is filled through
        // reportingException.
        if (credentials != null) {
            trackingData = credentials.trackingData;
            exceptionTask = Task.forResult(
                    relayTask.getError()
            );
        } else {
            trackingData = new Bundle();
            exceptionTask = reportingException(
                    uuid,
                    relayTask.getError(),
                    trackingData
            );
        }

        // The token is taken after the swap above, so it belongs to this call alone.
        CancellationToken cancellationToken = this.awaitReportingToken.getToken();
        ConnectionEventsReporter eventsReporter = ObjectHelper.requireNonNull(connectionEventsReporter);

        return exceptionTask.continueWithTask(
                new ConnectionStartContinuation(
                        this,
                        eventsReporter,
                        className,
                        cancellationToken,
                        trackingData
                )
        );
    }

    public static Task reportConnectionStartAsync(ServiceReporter reporter, ConnectionEventsReporter eventsReporter, String className, CancellationToken token, Bundle trackingData, Task task) {
        return reporter.reportConnectionStartInternal(eventsReporter, className, token, trackingData, task);
    }

    public static Exception extractTrackingException(Bundle trackingData, Task targetTask) {
        return ServiceReporter.extractTrackingExceptionInternal(trackingData, targetTask);
    }

    /**
     * targetTask is the exception task built in reportConnectionStart, so its result is the
     * Exception, or null, to report, paired with the current attempt id.
     */
    private Task reportConnectionStartInternal(ConnectionEventsReporter eventsReporter, String className, CancellationToken token, Bundle trackingData, Task targetTask) {
        return eventsReporter.reportConnectionStart(
                className,
                stateHolder.getConnectionAttemptId(),
                token,
                trackingData,
                (Exception) targetTask.getResult()
        );
    }

    /**
     * Casts the finished task's result to Exception and hands it, together with the bundle, to
     * VpnException.handleTrackingException.
     */
    private static Exception extractTrackingExceptionInternal(Bundle trackingData, Task targetTask) {
        return VpnException.handleTrackingException(
                (Exception) targetTask.getResult(),
                trackingData
        );
    }

    @NonNull
    private Task<Exception> reportingException(@NonNull Bundle uuid, @Nullable Exception error,
                                       @NonNull Bundle trackingData) {
        // The credentials handle the error first; DispatchContinuation then turns that outcome,
        // the bundle and the value 11 into the Exception result.
        return serviceCredentials.handleReportingException(uuid, error)
                .continueWith(new DispatchContinuation(
                        trackingData,
                        11
                ));
    }

    /**
     * Does the same cancellation as cancelReport, but any Throwable from cancel is swallowed, so
     * this method does not throw.
     */
    public void stopVpn() {
        try {
            awaitReportingToken.cancel();
        } catch (Throwable throwable) {
        }
    }
}
