/*
 * Builds the device's NetworkTypeSource as a CompatNetworkStatusProvider fed with the Wi-Fi and
 * connectivity system services of the stored context.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Builds the network status source for this device.
 */
class NetworkTypeSourceFactory {

    @NonNull
    private final Context context;

    public NetworkTypeSourceFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public NetworkTypeSource create(@NonNull ScheduledExecutorService executor) {
        // WifiManager is looked up on the application context, while ConnectivityManager comes
        // from the context as given.
        return new CompatNetworkStatusProvider(
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE),
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
