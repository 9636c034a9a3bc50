package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A tracker made from its config: the transport that uploads its events and its info collectors.
 */
class TrackerData {

    @NonNull
    private final ITrackerTransport transport;
    @NonNull
    private final List<BaseInfoCollector> collectors;

    public TrackerData(@NonNull ITrackerTransport transport, @NonNull List<BaseInfoCollector> collectors) {
        this.transport = transport;
        this.collectors = collectors;
    }

    @NonNull
    public ITrackerTransport getTransport() {
        return transport;
    }

    @NonNull
    public List<BaseInfoCollector> getCollectors() {
        return collectors;
    }
}
