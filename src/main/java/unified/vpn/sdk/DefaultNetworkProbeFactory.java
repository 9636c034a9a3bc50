package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * The SDK's own network probe: whether the device has a network and of which kind.
 */
public class DefaultNetworkProbeFactory implements NetworkProbeFactory {

    @NonNull
    @Override
    public NetworkFullProbe createNetworkFullProbe(@NonNull Context context,
                                                   @NonNull VpnRouter vpnRouter,
                                                   @NonNull NetworkTypeSource networkTypeSource) {
        return new NetworkFullProbe(Collections.singletonList(new OsNetworkProbe(networkTypeSource)));
    }
}
