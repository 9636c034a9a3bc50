/*
 * Builds a new OpenVpnTransport on each call, with a SwitcherParametersReader over the Gson
 * instance from DepsLocator and a new OpenVpnProcess; the routers and network type source are not
 * passed on.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Makes the OpenVPN transport, which serves openvpn_tcp and openvpn_udp.
 */
public class OpenVpnTransportFactory implements TransportFactory {

    @NonNull
    @Override
    public VpnTransport create(@NonNull Context context,
                               @NonNull SocketProtector protector,
                               @NonNull VpnRouter router,
                               @NonNull VpnRouter remoteRouter,
                               @NonNull NetworkTypeSource networkTypeSource) {
        return new OpenVpnTransport(context, protector,
                new SwitcherParametersReader(DepsLocator.instance().provide(Gson.class)), new OpenVpnProcess());
    }
}
