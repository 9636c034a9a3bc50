/*
 * Fluent wrapper over a VpnService.Builder: each setter forwards to the one builder and returns
 * this, so tun settings can be chained. It adds no checks or state of its own, so arguments reach
 * the builder unchanged and the builder decides whether to reject them.
 */
package unified.vpn.sdk;

import android.app.PendingIntent;
import android.net.Network;
import android.net.VpnService;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;

public class VpnTunParams {

    @NonNull
    private final VpnService.Builder builder;

    /**
     * The builder is kept, not copied, so changes made through getBuilder and through these
     * setters affect the same object.
     */
    public VpnTunParams(@NonNull VpnService.Builder builder) {
        this.builder = builder;
    }

    @NonNull
    public VpnTunParams addAddress(@NonNull InetAddress address, int prefixLength) {
        builder.addAddress(address, prefixLength);
        return this;
    }

    @NonNull
    public VpnTunParams addDnsServer(@NonNull InetAddress address) {
        builder.addDnsServer(address);
        return this;
    }

    @NonNull
    public VpnTunParams addRoute(@NonNull InetAddress address, int prefixLength) {
        builder.addRoute(address, prefixLength);
        return this;
    }

    @NonNull
    public VpnTunParams addRoute(@NonNull String address, int prefixLength) {
        builder.addRoute(address, prefixLength);
        return this;
    }


    @NonNull
    public VpnTunParams addAddress(@NonNull String address, int prefixLength) {
        builder.addAddress(address, prefixLength);
        return this;
    }

    @NonNull
    public VpnTunParams setMtu(int mtu) {
        builder.setMtu(mtu);
        return this;
    }

    @NonNull
    public VpnTunParams addDnsServer(@NonNull String address) {
        builder.addDnsServer(address);
        return this;
    }

    @NonNull
    public VpnTunParams addSearchDomain(@NonNull String domain) {
        builder.addSearchDomain(domain);
        return this;
    }

    @NonNull
    public VpnTunParams setSession(@NonNull String session) {
        // The session name is shown in the system VPN dialog and notification.
        builder.setSession(session);
        return this;
    }

    @NonNull
    public VpnTunParams setConfigureIntent(@Nullable PendingIntent pendingIntent) {
        // The intent is launched when the user taps configure in the system VPN dialog; null
        // leaves none.
        builder.setConfigureIntent(pendingIntent);
        return this;
    }

    @NonNull
    public VpnService.Builder getBuilder() {
        return builder;
    }


    @NonNull
    public VpnTunParams setUnderlynedNetworks(@Nullable Network[] networks) {
        // Null lets the system track the default network, and an empty array declares no
        // underlying network.
        builder.setUnderlyingNetworks(networks);
        return this;
    }
}
