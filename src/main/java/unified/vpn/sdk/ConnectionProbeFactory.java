/*
 * Probes a live VPN session over and over on a scheduled executor and uploads the outcome. start
 * schedules probe. Each run joins the VPN state from RemoteVpn with the analytics flag from the
 * config source, and only when both allow it does it start loading the last credentials and the
 * connection info. It runs the connection test at the same time and hands all three results to the
 * uploader. Every continuation runs on the same executor that schedules the rounds.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules connection probe rounds for a connected session: the first after the initial delay,
 * then one per test delay. A round runs only while the VPN is still connected and analytics are
 * enabled, and its results are uploaded with the session's info.
 */
class ConnectionProbeFactory {

    @NonNull
    private final ProbeConfig probeConfig;
    @NonNull
    private final RemoteVpn remoteVpn;
    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final SdkConnectionTest connectionTest;
    @NonNull
    private final ConnectionInfoProvider connectionInfoProvider;
    @NonNull
    private final ProbeResultsUploader uploader;
    @NonNull
    private final ScheduledExecutorService executor;

    public ConnectionProbeFactory(@NonNull ProbeConfig probeConfig,
                                  @NonNull RemoteVpn remoteVpn,
                                  @NonNull UnifiedSdkConfigSource configSource,
                                  @NonNull SdkConnectionTest connectionTest,
                                  @NonNull ConnectionInfoProvider connectionInfoProvider,
                                  @NonNull ProbeResultsUploader uploader,
                                  @NonNull ScheduledExecutorService executor) {
        this.probeConfig = probeConfig;
        this.remoteVpn = remoteVpn;
        this.configSource = configSource;
        this.connectionTest = connectionTest;
        this.connectionInfoProvider = connectionInfoProvider;
        this.uploader = uploader;
        this.executor = executor;
    }

    @NonNull
    public ScheduledFuture<?> start() {
        // With a fixed delay, each pause counts from the end of the previous run of probe, and
        // probe returns as soon as its continuations are queued, not after the upload. For
        // example, with an initial delay of 10 and a test delay of 60, the first round starts at
        // 10 s and the next starts 60 s after that run returns. The caller stops the rounds
        // through the returned future.
        return executor.scheduleWithFixedDelay(this::probe,
                probeConfig.getInitialSecondsDelay(),
                probeConfig.getTestSecondsDelay(),
                TimeUnit.SECONDS);
    }

    private void probe() {
        // CallbackTask turns the callback-style getState into a Bolts task so it can be joined
        // with the analytics task.
        BoltsExtensions.CallbackTask<VpnState> state = new BoltsExtensions.CallbackTask<>();
        remoteVpn.getState(state);
        Task.whenAll(java.util.Arrays.asList(state.getTask(), configSource.isAnalyticsEnabled()))
                .continueWith(t -> {
                    // The round ends unless the state is exactly CONNECTED and the analytics flag
                    // is exactly TRUE; a null result, or a faulted task, counts as not allowed.
                    if (state.getTask().getResult() != VpnState.CONNECTED
                            || configSource.isAnalyticsEnabled().getResult() != Boolean.TRUE) {
                        return null;
                    }
                    // Credentials and connection info start loading before the test begins, so
                    // they load while it runs.
                    BoltsExtensions.CallbackTask<VpnServiceCredentials> credentials = new BoltsExtensions.CallbackTask<>();
                    remoteVpn.getLastCredentials(credentials);
                    Task<SdkConnectionInfo> info = connectionInfoProvider.getConnectionInfo();
                    connectionTest.test().continueWith(results -> {
                        // Blocks an executor thread until both loads finish; if either yields
                        // null, the upload for this round is skipped.
                        credentials.getTask().waitForCompletion();
                        info.waitForCompletion();
                        VpnServiceCredentials last = credentials.getTask().getResult();
                        if (results.getResult() != null && info.getResult() != null && last != null) {
                            // The state is passed as CONNECTED because that was the state checked
                            // at the start of the round.
                            uploader.testResultsUpload(VpnState.CONNECTED, last.connectionAttemptId, info.getResult(), results.getResult());
                        }
                        return null;
                    }, executor);
                    return null;
                }, executor);
    }
}
