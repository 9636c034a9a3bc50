/*
 * Classifies the current Wi-Fi network as open or secure by matching its network id against the
 * saved configurations from WifiManager.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

class CompatNetworkStatusProvider extends BaseNetworkStatusProvider {

    public CompatNetworkStatusProvider(@Nullable WifiManager wifiManager,
                                       @Nullable ConnectivityManager connectivityManager) {
        super(wifiManager, connectivityManager);
    }

    @SuppressWarnings({"NullableProblems", "ConstantConditions"})
    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public SdkNetworkStatus.SECURITY getSecurity(@NonNull WifiInfo wifiInfo) {
        // UNKNOWN is returned when there is no WifiManager, when the saved list is null, or when
        // no configuration has the same network id.
        SdkNetworkStatus.SECURITY security = SdkNetworkStatus.SECURITY.UNKNOWN;
        if (wifiManager == null) {
            return security;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return security;
        }
        for (WifiConfiguration conf : configuredNetworks) {
            if (wifiInfo.getNetworkId() == conf.networkId) {
                // A configuration that allows key management NONE is treated as open, and any
                // other setting counts as secure. The first configuration with a matching id
                // decides, and the loop stops there.
                if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    security = SdkNetworkStatus.SECURITY.OPEN;
                } else {
                    security = SdkNetworkStatus.SECURITY.SECURE;
                }
                break;
            }
        }
        return security;
    }
}
