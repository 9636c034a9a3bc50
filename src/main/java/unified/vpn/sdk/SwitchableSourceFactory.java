/*
 * Caches one Backend per ClientInfo, built on first request with its own single-thread executor
 * and a router over the SDK config.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Gives the backend of the carrier a start belongs to, one per carrier, so credentials come from
 * whichever carrier started the VPN.
 */
class SwitchableSourceFactory {

    @NonNull
    private final Context context;
    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final Map<ClientInfo, Backend> backends = new HashMap<>();

    public SwitchableSourceFactory(@NonNull Context context, @NonNull UnifiedSdkConfigSource configSource) {
        this.context = context;
        this.configSource = configSource;
    }

    @NonNull
    public synchronized Backend create(@NonNull ClientInfo clientInfo) {
        Backend backend = backends.get(clientInfo);
        if (backend == null) {
            backend = CarrierFactory.createBackend(
                    context,
                    clientInfo,
                    "4.2.0",
                    AppCodeProvider.getAppCode(context),
                    new RouterProvider(configSource, "switcher", DepsLocator.instance().provide(RemoteVpnBolts.class)),
                    Executors.newSingleThreadExecutor());
            backends.put(clientInfo, backend);
        }
        return backend;
    }
}
