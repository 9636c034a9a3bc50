/*
 * Checks whether the system marks the active network as a captive portal and reports through the
 * callback. It calls error with CaptivePortalException when the network is flagged, and complete
 * otherwise. The router and extras are not used.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Asks the system whether the active network is a captive portal; without a network or its
 * capabilities the check passes.
 */
class DefaultCaptivePortalChecker implements CaptivePortalChecker {

    @Override
    public void checkCaptivePortal(@NonNull Context context,
                                   @NonNull VpnRouter vpnRouter,
                                   @NonNull CompletableCallback callback,
                                   @NonNull Bundle extras) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each missing piece — no ConnectivityManager, no active network or no capabilities —
        // yields null and falls through to complete, so the check passes.
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // Only this capability is consulted, so a portal the system has not flagged also passes.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
            callback.error(new CaptivePortalException());
        } else {
            callback.complete();
        }
    }
}
