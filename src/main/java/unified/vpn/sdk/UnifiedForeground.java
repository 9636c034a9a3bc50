/*
 * Lets a component enter foreground state with a notification and later leave it, optionally
 * removing the notification.
 */
package unified.vpn.sdk;

import android.app.Notification;

import androidx.annotation.NonNull;

public interface UnifiedForeground {

    void startForeground(@NonNull Notification notification);

    void stopForeground(boolean removeNotification);
}
