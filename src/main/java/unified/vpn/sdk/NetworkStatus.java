package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * What kind of network the device is on right now.
 */
public interface NetworkStatus {

    @NonNull
    GenericNetworkType getGenericNetworkType();

    enum GenericNetworkType {
        NONE, WIFI, MOBILE, OTHER
    }
}
