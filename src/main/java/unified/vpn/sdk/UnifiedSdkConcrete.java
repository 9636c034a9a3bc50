/*
 * Assembles the SDK for one carrier from DepsLocator-provided dependencies: a backend, a
 * CarrierVpn, a CarrierCnl and a remote config. It also subscribes to the event bus so that a
 * login by this carrier reloads the remote config. A state switch for this carrier triggers a VPN
 * state query that may restart the VPN. clear() undoes the subscription and clears the VPN, and
 * the getters expose the built parts.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.Executors;

class UnifiedSdkConcrete implements UnifiedSdk {


    @NonNull
    final CarrierVpn vpn;
    @NonNull
    private final Backend backend;
    @NonNull
    private final CarrierCnl cnl;
    @NonNull
    private final RemoteConfig remoteConfig;
    @NonNull
    private final EventBus eventBus;
    @NonNull
    private final EventBus.BusSubscription busSubscription;
    @NonNull
    private final ClientInfo clientInfo;
    @NonNull
    private final DeviceIDProvider deviceIDProvider;

    public UnifiedSdkConcrete(
            @NonNull ClientInfo clientInfo,
            @NonNull UnifiedSdkConfig config
    ) {
        this.clientInfo = clientInfo;
        // The same configSource and remoteVpnBolts instances are shared by the router provider and
        // the VPN built below.
        KeyValueStorage keyValueStorage = DepsLocator.instance().provide(KeyValueStorage.class);
        UnifiedSdkConfigSource configSource = DepsLocator.instance().provide(UnifiedSdkConfigSource.class);
        SwitcherParametersReader switcherParametersReader =
                DepsLocator.instance().provide(SwitcherParametersReader.class);
        deviceIDProvider = DepsLocator.instance().provide(DeviceIDProvider.class);
        RemoteVpnBolts remoteVpnBolts = DepsLocator.instance().provide(RemoteVpnBolts.class);
        RouterProvider backendConfigSource = new RouterProvider(
                configSource,
                "client",
                remoteVpnBolts
        );

        eventBus = DepsLocator.instance().provide(EventBus.class);
        // The backend, VPN and Cnl all get the executor that UnifiedSdkDeps picks for the
        // configured callback mode, which is UI unless the builder changed it.
        backend = CarrierFactory.createBackend(
                UnifiedSdkGlobal.getContext(),
                this.clientInfo,
                "4.2.0",
                AppCodeProvider.provide(UnifiedSdkGlobal.getContext()),
                backendConfigSource,
                UnifiedSdkDeps.executor(config.getMode())
        );

        vpn = new CarrierVpn(
                UnifiedSdkGlobal.getContext(),
                remoteVpnBolts,
                new BackendBolts(backend),
                this.clientInfo,
                configSource,
                eventBus,
                switcherParametersReader,
                UnifiedSdkDeps.executor(config.getMode())
        );

        final Gson g = DepsLocator.instance().provide(Gson.class);

        // Cnl also gets its own newly created single-thread executor, alongside the callback
        // executor.
        cnl = new CarrierCnl(
                g,
                keyValueStorage,
                clientInfo.getCarrierId(),
                eventBus,
                Executors.newSingleThreadExecutor(),
                UnifiedSdkDeps.executor(config.getMode())
        );

        FireshieldCategoryRule categoryRule = FireshieldCategoryRule.Builder.fromFile("test", "1");
        FireshieldCategory category = FireshieldCategory.Builder.block("test");
        FireshieldConfig fireshieldConfig = new FireshieldConfig.Builder()
                .addService("ip")
                .addCategory(category)
                .addCategoryRule(categoryRule)
                .build();

        Logger.create("GSON").debug(g.toJson(fireshieldConfig));


        // Client info and backend are handed to the locator by name so it can build the remote
        // config loader.
        HashMap<String, Object> loaderArgs = new HashMap<>();
        loaderArgs.put("client", this.clientInfo);
        loaderArgs.put("backend", backend);

        final RemoteConfigLoader configLoader = DepsLocator.instance().provide(
                RemoteConfigLoader.class,
                loaderArgs
        );

        final RemoteConfigAccess configAccess = DepsLocator.instance().provide(RemoteConfigAccess.class);

        // The repository is keyed by carrier id, so each carrier's remote config is stored
        // separately.
        final RemoteConfigRepository remoteConfigRepository = new RemoteConfigRepository(
                g,
                configAccess,
                clientInfo.getCarrierId()
        );

        remoteConfig = new CarrierRemoteConfig(
                remoteConfigRepository,
                configLoader
        );

        // The subscription is kept so clear() can stop this listener.
        busSubscription = eventBus.register(busEvent -> {

            //update remote config on carrier login
            if (busEvent instanceof CarrierLoginEvent) {
                // Only logins for this instance's carrier trigger a reload.
                if (((CarrierLoginEvent) busEvent).getCarrier().equals(this.clientInfo.getCarrierId())) {
                    configLoader.loadConfig(0);
                }
            }

            //restart vpn with the last start config after a state switch
            if (busEvent instanceof StateSwitchEvent) {
                final StateSwitchEvent stateSwitchEvent = (StateSwitchEvent) busEvent;
                // The second element of the state pair carries the carrier; switches for other
                // carriers are ignored.
                if (!stateSwitchEvent.getState().second.getCarrierId().equals(this.clientInfo.getCarrierId())) {
                    return;
                }
                // The restart decision is deferred to UnifiedSdkConcrete$1 once the current VPN
                // state is known.
                UnifiedSdk.getVpnState(new UnifiedSdkConcrete$1(this, stateSwitchEvent));
            }
        });
    }

    @Override
    public void clear() {
        // The bus listener is cancelled before the VPN is cleared, so a late state switch cannot
        // restart a VPN being torn down.
        busSubscription.cancel();
        vpn.clear();

    }

    @NonNull
    @Override
    public Backend getBackend() {
        return backend;
    }

    @NonNull
    @Override
    public String getCarrierId() {
        return clientInfo.getCarrierId();
    }

    @NonNull
    @Override
    public Cnl getCnl() {
        return cnl;
    }

    @Override
    public void getInfo(@NonNull Callback<SdkInfo> uiCallback) {
        // Runs on a background task, so uiCallback is invoked on that thread; a missing device id
        // is reported as an empty string rather than as failure.
        Task.callInBackground(() -> {
            String deviceId = (String) DeviceInfo.from(UnifiedSdkGlobal.getContext(), deviceIDProvider)
                    .asMap(getCarrierId())
                    .get("device_id");
            if (deviceId != null) {
                uiCallback.success(new SdkInfo(deviceId));
            } else {
                uiCallback.success(new SdkInfo(""));
            }
            return null;
        });
    }

    @NonNull
    @Override
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @NonNull
    @Override
    public Vpn getVpn() {
        return vpn;
    }
}
