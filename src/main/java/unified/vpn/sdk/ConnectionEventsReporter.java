/*
 * Builds two Bolts tasks per connection. reportConnectionStart puts transport, attempt id, error,
 * network type, first server IP and any probe results into a copy of the tracking data and tracks
 * an EventConnectionStart. reportConnectionEnd adds reason, duration and traffic to that event's
 * bundle and tracks an EventConnectionEnd, so the start event must exist first. Both run on the
 * scheduled executor and take their error fields from ReportingExceptionHandler.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Builds and tracks the connection events of the VPN service. A start that failed in a way that
 * needs it waits for a network test, whose results go with the event; a cancelled token drops
 * the event.
 */
class ConnectionEventsReporter {

    @NonNull
    private final NetworkFullProbe networkFullProbe;
    @NonNull
    private final ConnectionStatusSource connectionStatusSource;
    @NonNull
    private final NetworkTypeSource networkTypeSource;
    @NonNull
    private final ReportingExceptionHandler reportingExceptionHandler;
    @NonNull
    private final ScheduledExecutorService executor;

    public ConnectionEventsReporter(@NonNull NetworkFullProbe networkFullProbe,
                                    @NonNull ConnectionStatusSource connectionStatusSource,
                                    @NonNull NetworkTypeSource networkTypeSource,
                                    @NonNull ReportingExceptionHandler reportingExceptionHandler,
                                    @NonNull ScheduledExecutorService executor) {
        this.networkFullProbe = networkFullProbe;
        this.connectionStatusSource = connectionStatusSource;
        this.networkTypeSource = networkTypeSource;
        this.reportingExceptionHandler = reportingExceptionHandler;
        this.executor = executor;
    }

    @NonNull
    public Task<EventConnectionStart> reportConnectionStart(@NonNull String transport,
                                                            @NonNull ConnectionAttemptId attemptId,
                                                            @NonNull CancellationToken token,
                                                            @NonNull Bundle trackingData,
                                                            @Nullable Exception exception) {
        // The handler decides from the exception whether to probe; otherwise an empty list
        // completes at once, so the same continuation runs either way.
        Task<List<NetworkProbeResult>> probes = reportingExceptionHandler.needNetworkTestOnDisconnect(exception)
                ? networkFullProbe.probe()
                : Task.forResult(new ArrayList<>());
        // The continuation runs even if probing faulted, since continueWith does not skip faults.
        // If the token is cancelled before it runs, the task ends cancelled and nothing is
        // tracked.
        return probes.continueWith(task -> {
            // A new Bundle built from trackingData, so the puts below do not touch the caller's
            // bundle.
            Bundle params = new Bundle(trackingData);
            params.putString("transport", transport);
            params.putString("caid", attemptId.getId());
            putError(params, exception);
            params.putString("network_type", networkTypeSource.getNetworkStatus().getGenericNetworkType().name());
            List<IpsInfo> servers = connectionStatusSource.getConnectionStatus().getSuccessInfo();
            // Only the first success entry's IP is reported; an empty list gives an empty string.
            params.putString("server_ip", servers.isEmpty() ? "" : servers.get(0).getIp());
            List<NetworkProbeResult> results = task.getResult();
            // A faulted probe leaves getResult null, and an empty list gives nothing to report; in
            // both cases no network_probe key is written.
            if (results != null && !results.isEmpty()) {
                StringBuilder probed = new StringBuilder();
                for (NetworkProbeResult result : results) {
                    // Each result becomes name=result followed by a semicolon; for example,
                    // results a with x and b with y give "a=x;b=y;", trailing semicolon included.
                    probed.append(result.getName()).append('=').append(result.getResult()).append(';');
                }
                params.putString("network_probe", probed.toString());
            }
            // The start time is taken here, after any probe has finished, and reportConnectionEnd
            // measures duration from it.
            EventConnectionStart event = new EventConnectionStart(params, System.currentTimeMillis());
            Tracker.INSTANCE.track(event);
            return event;
        }, executor, token);
    }

    @NonNull
    public Task<EventConnectionEnd> reportConnectionEnd(@NonNull EventConnectionStart start,
                                                        @NonNull String reason,
                                                        @NonNull TrafficStats trafficStats,
                                                        @Nullable Exception exception) {
        return Task.call(() -> {
            // The end fields go into the bundle that getTrackingBundle returns; error, error_code
            // and error_details are set again with the end's exception.
            Bundle params = start.getTrackingBundle();
            putError(params, exception);
            params.putString("reason", reason);
            // Milliseconds from the start event's time to now; for example, a start at 1000 and an
            // end at 6500 give 5500.
            params.putLong("duration", System.currentTimeMillis() - start.getTime());
            // bytes_in takes the received count and bytes_out the sent count.
            params.putLong("bytes_in", trafficStats.getBytesRx());
            params.putLong("bytes_out", trafficStats.getBytesTx());
            EventConnectionEnd event = new EventConnectionEnd(params);
            Tracker.INSTANCE.track(event);
            return event;
        }, executor);
    }

    private void putError(@NonNull Bundle params, @Nullable Exception exception) {
        // Called even when the exception is null, so every start and end event carries the three
        // error keys.
        EventError error = reportingExceptionHandler.handle(exception);
        params.putString("error", error.getError());
        params.putInt("error_code", error.getCode());
        params.putString("error_details", error.getDetails());
    }

    /**
     * The status of the session the events are about.
     */
    interface ConnectionStatusSource {
        @NonNull
        ConnectionStatus getConnectionStatus();
    }
}
