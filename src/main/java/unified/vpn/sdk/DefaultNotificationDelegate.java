/*
 * Builds the ongoing status notification the VPN service shows, or returns null when none should
 * be shown. On Android 8 and later it first creates a low-importance channel under the chosen id
 * and builds the notification on that channel; earlier versions build it without a channel.
 */
package unified.vpn.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unified.vpn.sdk.service.R;

/**
 * The SDK's notification: the app's label, or the configured title, over the state and traffic.
 * A disabled config, or the idle state, shows none.
 */
class DefaultNotificationDelegate implements NotificationDelegate {

    @NonNull
    static final String DEFAULT_CHANNEL_ID = "vpn_sdk_connection";

    @Nullable
    @Override
    public Notification create(@NonNull Context context,
                               @Nullable SdkNotificationConfig config,
                               @NonNull VpnState state,
                               long trafficRx,
                               long trafficTx,
                               long rxSpeed,
                               long txSpeed,
                               @NonNull NotificationDelegate fallback) {
        // A null config means defaults, not disabled; only an explicit disabled config or the idle
        // state suppresses the notification.
        if ((config != null && config.isDisabled()) || state == VpnState.IDLE) {
            return null;
        }
        String channelId = config != null && config.getChannelId() != null ? config.getChannelId() : DEFAULT_CHANNEL_ID;
        // Channels exist only from API 26. Creating a channel whose id already exists does not add
        // a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.default_connect_channel_title),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.default_connect_channel_description));
            manager.createNotificationChannel(channel);
        }
        String title = config != null && config.getTitle() != null
                ? config.getTitle()
                : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // While connected, the text adds the speeds in bytes per second: rxSpeed 2048 and txSpeed
        // 512 give the state's text followed by "↓ 2048 B/s  ↑ 512 B/s". Other states show only
        // the state's text.
        String text = state == VpnState.CONNECTED
                ? String.format("%s  \u2193 %d B/s  \u2191 %d B/s", state, rxSpeed, txSpeed)
                : state.toString();
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        return builder
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(true)
                .build();
    }
}
