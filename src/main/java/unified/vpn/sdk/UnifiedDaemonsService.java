/*
 * Bound service whose binder answers daemon messages by code: a track message returns the event
 * props, a notification message shows or cancels the state notification, and any other code gets
 * no callback at all.
 */
package unified.vpn.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Answers the SDK's daemon messages: a tracked event (256) is acknowledged with its parameters, a
 * notification (512) is shown, or removed when there is none.
 */
public class UnifiedDaemonsService extends Service {

    static final int MESSAGE_TRACK = 256;
    static final int MESSAGE_NOTIFICATION = 512;

    @NonNull
    private static final Logger LOGGER = Logger.create("UnifiedDaemonsService");

    /**
     * Binder calls run on binder threads, not the main thread.
     */
    @NonNull
    private final IDaemonsService.Stub binder = new IDaemonsService.Stub() {
        @Override
        public void sendMessage(int what, Bundle bundle, DaemonCallback callback) {
            try {
                if (what == MESSAGE_TRACK) {
                    // Absent props are answered with an empty bundle, so the callback never
                    // receives null.
                    Bundle props = bundle.getBundle("arg:event:props");
                    callback.onComplete(props == null ? new Bundle() : props);
                } else if (what == MESSAGE_NOTIFICATION) {
                    // A bundle without a notification cancels the current one instead of posting a
                    // new one.
                    showNotification(bundle.getParcelable("arg:notification"));
                    callback.onComplete(Bundle.EMPTY);
                }
            } catch (RemoteException e) {
                // A failed callback to the remote side is only logged; the message is not retried.
                LOGGER.error(e, "sendMessage %d", what);
            }
        }
    };

    private void showNotification(@Nullable Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification == null) {
            // Both branches use UnifiedSDKNotificationService's state id, so this replaces or
            // removes that same notification.
            manager.cancel(UnifiedSDKNotificationService.NOTIFICATION_ID_STATE);
        } else {
            manager.notify(UnifiedSDKNotificationService.NOTIFICATION_ID_STATE, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        return binder;
    }
}
