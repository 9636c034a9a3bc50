package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * The current network's kind, its Wi-Fi name (empty when not on Wi-Fi) and how the Wi-Fi is
 * secured.
 */
public class SdkNetworkStatus implements NetworkStatus {

    @NonNull
    private final GenericNetworkType type;
    @NonNull
    private final String ssid;
    @NonNull
    private final SECURITY security;

    public SdkNetworkStatus(@NonNull GenericNetworkType type, @NonNull String ssid, @NonNull SECURITY security) {
        this.type = type;
        this.ssid = ssid;
        this.security = security;
    }

    @NonNull
    @Override
    public GenericNetworkType getGenericNetworkType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "SdkNetworkStatus{type=" + type + ", ssid='" + ssid + "', security=" + security + '}';
    }

    public enum SECURITY {
        UNKNOWN, OPEN, SECURE
    }
}
