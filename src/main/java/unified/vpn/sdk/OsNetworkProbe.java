/*
 * Reports what kind of network interface the device is using, as a probe result that is already
 * complete. It first asks the injected NetworkTypeSource for a generic status. Only when a network
 * is present does it ask for a raw ConnectivityManager type code, which it maps to a short label.
 */
package unified.vpn.sdk;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import bolts.Task;

class OsNetworkProbe implements NetworkProbe {

    @NonNull
    private final NetworkTypeSource networkTypeSource;

    public OsNetworkProbe(@NonNull NetworkTypeSource networkTypeSource) {
        this.networkTypeSource = networkTypeSource;
    }

    @NonNull
    private String getNetworkTypeName(int networkType) {
        // All five mobile subtypes become "mobile", and any code not listed here becomes "other".
        switch (networkType) {
        case ConnectivityManager.TYPE_ETHERNET:
            return "ethernet";

        case ConnectivityManager.TYPE_WIFI:
            return "wifi";

        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            return "mobile";

        default:
            return "other";
        }
    }

    @NonNull
    @Override
    public Task<NetworkProbeResult> probe() {
        NetworkProbeResult result;

        // A NONE status yields "no" with a false flag, and the raw type is not queried.
        if (networkTypeSource.getNetworkStatus().getGenericNetworkType() == NetworkStatus.GenericNetworkType.NONE) {
            result = new NetworkProbeResult("network interface", "no", "", false);
        } else {
            int type = networkTypeSource.getNetworkTypeRaw(null);

            result = new NetworkProbeResult("network interface", getNetworkTypeName(type), "", true);
        }

        return Task.forResult(result);
    }

}
