/*
 * Builds a hydra VPN transport on each create call. It wires a config provider, which fills the
 * bundled local template through a resource reader, into a HydraTransport. The transport also gets
 * the shared HydraApi instance, a switcher parameters reader and remote config access, both taken
 * from DepsLocator.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * Makes the hydra transport: configs from the bundled template for the credentials' servers.
 */
public class HydraTransportFactory implements TransportFactory {

    @NonNull
    @Override
    public VpnTransport create(@NonNull Context context,
                               @NonNull SocketProtector protector,
                               @NonNull VpnRouter router,
                               @NonNull VpnRouter remoteRouter,
                               @NonNull NetworkTypeSource networkTypeSource) {
        // One ResourceReader is shared by the config provider and the local template, so both read
        // resources through the same context.
        ResourceReader resourceReader = new ResourceReader(context);
        HydraConfigProvider configProvider = new HydraConfigProvider(context, resourceReader,
                new FireshieldConfigProvider(), ServerIpsRotator.DEFAULT,
                Collections.singletonList(new HydraLocalTemplate(resourceReader)));
        return new HydraTransport(context, HydraApi.getInstance(), configProvider,
                new SwitcherParametersReader(DepsLocator.instance().provide(Gson.class)),
                DepsLocator.instance().provide(RemoteConfigAccess.class));
    }
}
