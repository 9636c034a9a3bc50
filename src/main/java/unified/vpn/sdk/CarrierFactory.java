package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Builds the backend of one carrier: its URLs, stored token and device info, over a network layer
 * that routes around the VPN when the router provider allows it.
 */
class CarrierFactory {

    @NonNull
    public static Backend createBackend(@NonNull Context context,
                                        @NonNull ClientInfo clientInfo,
                                        @NonNull String sdkVersion,
                                        @NonNull String appCode,
                                        @NonNull RouterProvider routerProvider,
                                        @NonNull Executor executor) {
        KeyValueStorage keyValueStorage = DepsLocator.instance().provide(KeyValueStorage.class);
        return new CarrierBackend(
                clientInfo,
                new SdkNetworkLayerSource(context, routerProvider, null).create(),
                new RoundRobinUrlRotator(new ReportUrlPrefs(keyValueStorage), clientInfo::getUrls),
                new AccessTokenRepository(keyValueStorage, clientInfo.getCarrierId()),
                DeviceInfo.from(context, DepsLocator.instance().provide(DeviceIDProvider.class)),
                DepsLocator.instance().provide(EventBus.class),
                sdkVersion,
                appCode,
                executor);
    }
}
