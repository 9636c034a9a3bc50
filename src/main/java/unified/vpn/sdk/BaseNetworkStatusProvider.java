/*
 * Turns the active network into an SdkNetworkStatus of type, SSID and security, and reports raw
 * network types for any network. Either manager may be null, and a null manager is treated as
 * giving no information.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads the network state from the system services; how a Wi-Fi is secured is left to the
 * subclass.
 */
abstract class BaseNetworkStatusProvider implements NetworkTypeSource {

    @Nullable
    protected final WifiManager wifiManager;
    @Nullable
    protected final ConnectivityManager connectivityManager;

    public BaseNetworkStatusProvider(@Nullable WifiManager wifiManager,
                                     @Nullable ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    @NonNull
    public abstract SdkNetworkStatus.SECURITY getSecurity(@NonNull WifiInfo wifiInfo);

    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public NetworkStatus getNetworkStatus() {
        // No manager, no active network, or a network that is not connected all give NONE with an
        // empty SSID and UNKNOWN security.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new SdkNetworkStatus(NetworkStatus.GenericNetworkType.NONE, "", SdkNetworkStatus.SECURITY.UNKNOWN);
        }
        // Only Wi-Fi carries an SSID and asks the subclass for security. Mobile and every other
        // type get an empty SSID and UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return new SdkNetworkStatus(NetworkStatus.GenericNetworkType.WIFI, "", SdkNetworkStatus.SECURITY.UNKNOWN);
            }
            // The SSID is passed on exactly as WifiManager returns it.
            return new SdkNetworkStatus(NetworkStatus.GenericNetworkType.WIFI, wifiInfo.getSSID(), getSecurity(wifiInfo));
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return new SdkNetworkStatus(NetworkStatus.GenericNetworkType.MOBILE, "", SdkNetworkStatus.SECURITY.UNKNOWN);
        }
        return new SdkNetworkStatus(NetworkStatus.GenericNetworkType.OTHER, "", SdkNetworkStatus.SECURITY.UNKNOWN);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int getNetworkTypeRaw(@Nullable Network network) {
        // -1, the value of ConnectivityManager.TYPE_NONE, is returned when there is no manager or
        // no info for the network. Otherwise the result is a TYPE_ constant such as TYPE_WIFI. A
        // null network means the active one.
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo info = network == null
                ? connectivityManager.getActiveNetworkInfo()
                : connectivityManager.getNetworkInfo(network);
        return info == null ? -1 : info.getType();
    }
}
