/*
 * Builds a VPN transport from a context, a socket protector, a router, a remote router and a
 * network type source.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

public interface TransportFactory {
    @NonNull
    VpnTransport create(
            @NonNull Context context,
            @NonNull SocketProtector protector,
            @NonNull VpnRouter router,
            @NonNull VpnRouter remoteRouter,
            @NonNull NetworkTypeSource networkTypeSource
    );
}
