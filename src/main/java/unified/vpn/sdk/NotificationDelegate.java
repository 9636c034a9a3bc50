package unified.vpn.sdk;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the VPN notification for a state and the traffic so far; null shows none. The fallback is
 * the SDK's default delegate.
 */
public interface NotificationDelegate {

    @Nullable
    Notification create(@NonNull Context context,
                        @Nullable SdkNotificationConfig config,
                        @NonNull VpnState state,
                        long trafficRx,
                        long trafficTx,
                        long rxSpeed,
                        long txSpeed,
                        @NonNull NotificationDelegate fallback);
}
