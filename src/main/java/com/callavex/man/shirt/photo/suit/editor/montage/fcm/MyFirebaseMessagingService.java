/*
 * Receives Firebase Cloud Messaging callbacks. onMessageReceived takes the title and body of a
 * notification payload and passes them to showNotification. That method creates the channel and
 * posts what buildNotification returns. Both methods must use the same channel id, "channel01", or
 * on Android 8+ the notification is posted to a channel that does not exist. New tokens are only
 * logged.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity;

import app.download.AppUtils;

/**
 * Turns each incoming FCM notification payload into a system notification that opens the feed's
 * "My post" page, unless post notifications are turned off in the settings.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private Notification buildNotification(String iDesc, String iTitle) {

        Intent intemt = new Intent(this, MainActivity.class);
        // MainActivity gets the int extra typeNotification = 2.
        intemt.putExtra("typeNotification", 2);

        // Request code 0 with FLAG_ONE_SHOT means the intent can fire once. FLAG_IMMUTABLE is
        // required for apps that target Android 12 or later.
        PendingIntent intent = PendingIntent.getActivity(this,0,intemt, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder nstyle = new NotificationCompat.Builder(this,"channel01").setContentText(iDesc)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(iDesc))
                .setContentIntent(intent)
                .setContentTitle(iTitle)
                .setAutoCancel(true)
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(iDesc)
                .setWhen(System.currentTimeMillis());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nstyle.setChannelId("channel01");
        }

        return nstyle.build();
    }



    private void showNotification(String iDesc, String iTitle) {

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.app_name);
            // Creating a channel whose id already exists leaves that channel's settings unchanged,
            // so this can run on every message.
            NotificationChannel notificationChannel = new NotificationChannel("channel01",name, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        // Seconds since the epoch, for example 1,700,000,000,123 ms / 1000 = 1,700,000,000, which
        // is below Integer.MAX_VALUE and stays unchanged. Two messages in the same second get the
        // same id, so the second replaces the first.
        int uniqueId = (int) ((System.currentTimeMillis() / 1000L) % Integer.MAX_VALUE);

        if (manager != null) {
            manager.notify(uniqueId, buildNotification(iDesc,iTitle));
        }

    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // Any exception while reading the payload or posting ends handling of this message without
        // showing a notification.
        try{
            Log.d("onMessageReceived", "onMessageReceived: "+ remoteMessage);
            // Data-only messages have no notification payload and show nothing.
            if (remoteMessage.getNotification() != null && AppUtils.INSTANCE.shouldPostNotification()) {
                String title, version  ;
                title = remoteMessage.getNotification().getTitle();
                version = remoteMessage.getNotification().getBody();
                // The body is passed first because showNotification takes the description before
                // the title.
                showNotification(version, title);
            }

        } catch (Exception e)  {

                }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only logged here and is neither stored nor sent.
        if (!token.isEmpty()) {
            Log.d("FCMTOKEN", "onNewToken: "+token);
        }
    }


}
