/*
 * Builds a Notification from NotificationData with a title, text and small icon. On API 26 and
 * above it first registers a channel with the given id, whose name and description come from the
 * SDK's string resources, and binds the builder to that channel. Older versions use the
 * channel-less builder. Registering again with the same id is allowed by NotificationManager, so
 * create can be called repeatedly.
 */
package unified.vpn.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import unified.vpn.sdk.service.R;

class ServiceNotification {

    @NonNull
    private final Context context;

    public ServiceNotification(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Notification create(@NonNull NotificationData notificationData) {
        // The channel must exist before a notification posted to it is shown on API 26 and above.
        createNotificationChannel(notificationData.channelId);

        Notification.Builder builder;
        // The channel-aware builder constructor exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, notificationData.channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        builder
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.text)
                .setSmallIcon(notificationData.smallIconRes);
        return builder.build();
    }

    private void createNotificationChannel(@NonNull String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every channel id gets the same name and description, taken from the SDK resources.
            CharSequence name = context.getResources().getString(
                    R.string.default_connect_channel_title);
            String description = context.getResources().getString(
                    R.string.default_connect_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
