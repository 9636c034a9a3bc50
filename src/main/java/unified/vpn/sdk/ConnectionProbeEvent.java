/*
 * Builds the "connection_probe" analytics event from one round of probe results together with the
 * session's attempt id, country, transport, carrier, IP info and VPN state. getTrackingBundle
 * flattens all of these into string values.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Tracks the results of one round of connection probes with the session they ran in.
 */
class ConnectionProbeEvent extends EventBase {

    @NonNull
    private final List<ProbeTestResult> results;
    @Nullable
    private final ConnectionAttemptId connectionAttemptId;
    @NonNull
    private final SdkConnectionInfo connectionInfo;
    @Nullable
    private final IpInfoFetcher.IpInfo ipInfo;
    @NonNull
    private final VpnState state;

    public ConnectionProbeEvent(@NonNull List<ProbeTestResult> results,
                                @Nullable ConnectionAttemptId connectionAttemptId,
                                @NonNull SdkConnectionInfo connectionInfo,
                                @Nullable IpInfoFetcher.IpInfo ipInfo,
                                @NonNull VpnState state) {
        super("connection_probe");
        this.results = results;
        this.connectionAttemptId = connectionAttemptId;
        this.connectionInfo = connectionInfo;
        this.ipInfo = ipInfo;
        this.state = state;
    }

    @NonNull
    @Override
    public Bundle getTrackingBundle() {
        Bundle bundle = new Bundle();
        // The whole result list goes in as its toString text, not as separate structured values.
        bundle.putString("results", results.toString());
        // A missing attempt id or IP info becomes an empty string rather than an absent key, so
        // every key is always present in the bundle.
        bundle.putString("caid", connectionAttemptId == null ? "" : connectionAttemptId.getId());
        bundle.putString("country", connectionInfo.getCountry());
        bundle.putString("transport", connectionInfo.getTransport());
        bundle.putString("carrier", connectionInfo.getCarrier());
        bundle.putString("ip", ipInfo == null ? "" : ipInfo.getIp());
        // Stored by enum constant name, for example "CONNECTED".
        bundle.putString("state", state.name());
        return bundle;
    }
}
