package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledFuture;

/**
 * Runs connection probes while the VPN is connected. When the VPN goes idle the probes stop and the
 * device's public IP outside the tunnel is fetched again for the next report.
 */
class ConnectionProbeService implements BusListener {

    @NonNull
    static final Logger LOGGER = Logger.create("ConnectionProbeService");

    @NonNull
    private final ConnectionProbeFactory probeFactory;
    @NonNull
    private final IpInfoFetcher infoFetcher;
    @Nullable
    private ScheduledFuture<?> probes;

    public ConnectionProbeService(@NonNull ConnectionProbeFactory probeFactory,
                                  @NonNull EventBus eventBus,
                                  @NonNull ConnectionInfoProvider connectionInfoProvider,
                                  @NonNull IpInfoFetcher infoFetcher) {
        this.probeFactory = probeFactory;
        this.infoFetcher = infoFetcher;
        eventBus.register(this);
    }

    @Override
    public synchronized void onReceiveEvent(@NonNull Object event) {
        if (!(event instanceof VpnStateEvent)) {
            return;
        }
        VpnState state = ((VpnStateEvent) event).getVpnState();
        if (state == VpnState.CONNECTED && probes == null) {
            LOGGER.debug("Start probes");
            probes = probeFactory.start();
        } else if (state == VpnState.IDLE && probes != null) {
            LOGGER.debug("Stop probes");
            probes.cancel(true);
            probes = null;
            infoFetcher.prefetch();
        }
    }
}
