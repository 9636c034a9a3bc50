// Stand-in for the tunnel of the VPN service (a device part here): the VpnService.Builder whose
// establish() makes the TUN interface. The framework's builder needs Android's address parsing and
// the system's VPN manager, which this host lacks. This one keeps the tunnel's settings; as this host
// has no TUN device, the descriptor it gives has no OS file behind it, so closing it closes nothing.
// Without an address there is no tunnel.
package unified.vpn.sdk;

import android.app.PendingIntent;
import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

class TunBuilder extends VpnService.Builder {

    @NonNull
    private final List<String> addresses = new ArrayList<>();
    @NonNull
    private final List<String> settings = new ArrayList<>();

    TunBuilder(@NonNull VpnService service) {
        service.super();
    }

    @NonNull
    @Override
    public VpnService.Builder addAddress(@NonNull String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder addAddress(@NonNull InetAddress address, int prefixLength) {
        return addAddress(address.getHostAddress(), prefixLength);
    }

    @NonNull
    @Override
    public VpnService.Builder addRoute(@NonNull String address, int prefixLength) {
        settings.add("route " + address + "/" + prefixLength);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder addRoute(@NonNull InetAddress address, int prefixLength) {
        return addRoute(address.getHostAddress(), prefixLength);
    }

    @NonNull
    @Override
    public VpnService.Builder addDnsServer(@NonNull String address) {
        settings.add("dns " + address);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder addDnsServer(@NonNull InetAddress address) {
        return addDnsServer(address.getHostAddress());
    }

    @NonNull
    @Override
    public VpnService.Builder addSearchDomain(@NonNull String domain) {
        settings.add("search " + domain);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder setMtu(int mtu) {
        settings.add("mtu " + mtu);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder setSession(@NonNull String session) {
        settings.add("session " + session);
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder setConfigureIntent(@Nullable PendingIntent intent) {
        return this;
    }

    @NonNull
    @Override
    public VpnService.Builder setUnderlyingNetworks(@Nullable Network[] networks) {
        return this;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor establish() {
        if (addresses.isEmpty()) {
            return null;
        }
        return new Tun();
    }

    /**
     * The tunnel's descriptor, with no OS file behind it.
     */
    private static final class Tun extends ParcelFileDescriptor {

        Tun() {
            super(new FileDescriptor());
        }

        @Override
        public void close() {
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "tun " + addresses + " " + settings;
    }
}
