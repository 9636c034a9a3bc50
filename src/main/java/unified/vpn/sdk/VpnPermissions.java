/*
 * Static entry points that check or request VPN permission. Both forward to the delegate of
 * remoteVpn on the global SDK instance, and request reports its outcome through the given
 * callback.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class VpnPermissions {

    public static boolean granted() {
        return UnifiedSdkGlobal
                .getInstance()
                .remoteVpn
                .delegate
                .hasVpnPermissions();
    }

    public static void request(@NonNull CompletableCallback callback) {
        UnifiedSdkGlobal
                .getInstance()
                .remoteVpn
                .delegate
                .requestVpnPermission(callback);
    }
}
