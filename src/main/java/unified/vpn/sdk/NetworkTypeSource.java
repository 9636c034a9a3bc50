package unified.vpn.sdk;

import android.net.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NetworkTypeSource {

    @NonNull
    NetworkStatus getNetworkStatus();

    /**
     * The ConnectivityManager type of the network, or of the active one for null; -1 without a
     * network.
     */
    int getNetworkTypeRaw(@Nullable Network network);
}
