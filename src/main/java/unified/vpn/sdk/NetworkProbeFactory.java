/*
 * Builds the combined network probe for a context, using the VPN router and network type source
 * the caller passes in.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

public interface NetworkProbeFactory {

    @NonNull
    NetworkFullProbe createNetworkFullProbe(@NonNull Context context,
                                            @NonNull VpnRouter vpnRouter,
                                            @NonNull NetworkTypeSource networkTypeSource);
}
