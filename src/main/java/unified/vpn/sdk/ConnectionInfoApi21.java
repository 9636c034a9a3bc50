/*
 * Wraps a connectivity snapshot, made of the base network info plus an Android Network, the active
 * NetworkInfo and NetworkCapabilities, so that two snapshots can be compared for change. equals
 * first defers to the base comparison. It then requires an equal Network and agreement on each
 * capability listed in CAP_CHECK, a list built once at class load from the running SDK level. The
 * active network info is used only by toString.
 */
package unified.vpn.sdk;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class ConnectionInfoApi21 extends ConnectionInfoCompat {

    /**
     * Capability ids checked by sameCapabilities; below SDK 23 only the internet capability is
     * compared, so validation or portal changes there leave snapshots equal.
     */
    @NonNull
    private static final List<Integer> CAP_CHECK = new ArrayList<>();

    static {
        if (Build.VERSION.SDK_INT >= 23) {
            //only supported for 23 +
            //noinspection ConstantConditions
            CAP_CHECK.add(17); // captive portal
            //noinspection ConstantConditions
            CAP_CHECK.add(16); // validated
        }
        //noinspection ConstantConditions
        CAP_CHECK.add(12); // internet
    }

    @Nullable
    private final Network network;

    @Nullable
    private final NetworkInfo activeNetwork;

    @Nullable
    private final NetworkCapabilities capabilities;

    public ConnectionInfoApi21(
            @Nullable NetworkInfo networkInfo,
            @Nullable Network network,
            @Nullable NetworkInfo activeNetworkInfo,
            @Nullable NetworkCapabilities capabilities) {
        super(networkInfo);
        this.network = network;
        this.activeNetwork = activeNetworkInfo;
        this.capabilities = capabilities;
    }

    /**
     * Both null counts as the same and exactly one null as different; otherwise only CAP_CHECK
     * entries matter, so changes in any other capability are ignored.
     */
    private boolean sameCapabilities(@NonNull ConnectionInfoApi21 ni) {
        NetworkCapabilities nc = ni.capabilities;
        if (capabilities == null && nc == null) {
            return true;
        }

        if (capabilities == null || nc == null) {
            return false;
        }

        for (Integer intCap : CAP_CHECK) {
            boolean ownCap = capabilities.hasCapability(intCap);
            boolean externalCap = nc.hasCapability(intCap);
            if (ownCap != externalCap) {
                return false;
            }
        }
        return true;
    }

    /**
     * When both networks are null, the final expression yields false, so two snapshots without a
     * Network never compare equal.
     */
    private boolean sameNetwork(@NonNull ConnectionInfoApi21 ni) {
        if (network == null && ni.network != null) {
            return false;
        } else if (network != null && ni.network == null) {
            return false;
        }
        return (network != null && network.equals(ni.network));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ConnectionInfoApi21) {
            ConnectionInfoApi21 ni = ((ConnectionInfoApi21) obj);
            return super.equals(obj) && sameNetwork(ni) && sameCapabilities(ni);
        }
        // Objects of any other type are judged by the base class alone.
        return super.equals(obj);
    }

    @Nullable
    public NetworkCapabilities getNetworkCapabilities() {
        return capabilities;
    }

    @Override
    public int hashCode() {
        // Capabilities are left out, which keeps the hash consistent with equals, since equal
        // objects share the same network and the same base hash.
        return super.hashCode() + (network == null ? 0 : network.hashCode());
    }

    @Override
    public String toString() {
        return "NetworkInfoExtendedApi23{"
                + "networkInfo="
                + networkInfo
                + ", network="
                + network
                + ", activeNetworkInfo="
                + activeNetwork
                + ", capabilities="
                + capabilities
                + '}';
    }
}
