/*
 * Builds a RemoteConfigLoader from the dependency map handed over by DepsLocator. A "client" entry
 * is required. A "backend" entry is used if present; otherwise a backend is created whose router
 * is tied to "remote-config". The loader then combines the shared storage and event bus, a backend
 * wrapper and a repository keyed by the client's carrier id.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.Executors;

class RemoteConfigLoaderFactory implements DepsLocator.DepsFactory<RemoteConfigLoader> {
    @NonNull
    private final Gson gson;
    @NonNull
    private final Context context;
    @NonNull
    private final KeyValueStorage keyValueStorage;
    @NonNull
    private final EventBus eventBus;
    private UnifiedSdkConfigSource configSource;

    public RemoteConfigLoaderFactory(@NonNull Context context,
            @NonNull UnifiedSdkConfigSource configSource,
            @NonNull Gson gson,
            @NonNull KeyValueStorage keyValueStorage,
            @NonNull EventBus eventBus) {
        this.context = context;
        this.configSource = configSource;
        this.gson = gson;
        this.keyValueStorage = keyValueStorage;
        this.eventBus = eventBus;
    }

    @Override
    public @Nullable RemoteConfigLoader create(@Nullable Map<String, Object> depsMap) {
        // Returning null instead of throwing lets create be called with an incomplete map, and the
        // caller must handle a null loader.
        if (depsMap == null) {
            return null;
        }
        // A "client" value of another type fails here with a ClassCastException, since the cast is
        // unchecked.
        ClientInfo info = (ClientInfo) depsMap.get("client");
        if (info == null) {
            return null;
        }

        Backend backend = (Backend) depsMap.get("backend");
        if (backend == null) {
            // Each fallback backend gets its own new single-thread executor, so every create call
            // without a "backend" entry starts another one.
            backend = CarrierFactory.createBackend(
                    context,
                    info,
                    "4.2.0",
                    AppCodeProvider.getAppCode(context),
                    new RouterProvider(
                            configSource,
                            "remote-config",
                            DepsLocator.instance().provide(RemoteVpnBolts.class)),
                    Executors.newSingleThreadExecutor());
        }

        // The same carrier id goes to both the loader and the repository, so both work on one
        // carrier's config.
        return new RemoteConfigLoader(
                keyValueStorage,
                new BackendBolts(backend),
                info.getCarrierId(),
                new RemoteConfigRepository(gson, DepsLocator.instance().provide(RemoteConfigAccess.class), info.getCarrierId()),
                eventBus
        );
    }
}
