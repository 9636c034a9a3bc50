/*
 * Reports connection probe results. It first fetches the current IP info asynchronously, then
 * builds a ConnectionProbeEvent from the test results, attempt id, connection info, IP info and
 * VPN state, and passes it to the Tracker singleton.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;

import java.util.List;

public class ProbeResultsUploader {

    /**
     * Shares ConnectionProbeService's logger, so upload messages appear under the same tag.
     */
    private static final Logger LOGGER = ConnectionProbeService.LOGGER;

    @NonNull
    private final IpInfoFetcher ipInfoFetcher;

    public ProbeResultsUploader(@NonNull IpInfoFetcher ipInfoFetcher) {
        this.ipInfoFetcher = ipInfoFetcher;
    }

    private static Void buildAndTrackProbe(
            List<ProbeTestResult> probeTestResults,
            ConnectionAttemptId connectionAttemptId,
            SdkConnectionInfo connectionInfo, VpnState state,
            Task<IpInfoFetcher.IpInfo> t) {

        ConnectionProbeEvent connectionProbeEvent = new ConnectionProbeEvent(
                probeTestResults,
                connectionAttemptId,
                connectionInfo,
                t.getResult(),
                state
        );

        Tracker.INSTANCE.track(connectionProbeEvent);
        return null;
    }

    public void testResultsUpload(@NonNull VpnState state,
                                  @NonNull ConnectionAttemptId connectionAttemptId,
                                  @NonNull SdkConnectionInfo connectionInfo,
                                  @NonNull List<ProbeTestResult> probeTestResults) {
        LOGGER.debug("ProbeTestResultsUpload in state %s", state);

        // Returns before tracking happens. With no executor given, Bolts runs the continuation
        // immediately on the thread that completes the fetch, and the returned task is discarded.
        ipInfoFetcher.get().continueWith(
                t -> buildAndTrackProbe(probeTestResults,
                        connectionAttemptId, connectionInfo,
                        state, t));
    }
}
