/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification payload into a
 * local system notification. A message that carries only data produces no alert. onMessageReceived
 * reads the title and body and passes them to sendNotification. That method first stores a
 * preference value, then builds a tap action that leads back to MainActivity, makes sure the
 * notification channel exists and posts the notification.
 */
package com.torritro.f.ch.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.util.PreferenceUtils;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = "From: " + remoteMessage.getFrom();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String fromData = "Message data payload: " + remoteMessage.getData();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String fromNotification = "Message Notification Title: " + title;
            String fromNotification1= "Message Notification Body: " + body;
            sendNotification(title, body);
        }

    }

    private void handleNow() {
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param message FCM message body received.
     */
    private void sendNotification(String messageTitle,String message) {
        // The preference is written on every call and before the notification is built, so it is
        // set even if building or posting fails afterwards.
        PreferenceUtils.setPrefInt(this,"preference_notification_type",1);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so a tap
        // returns to it rather than stacking over the current screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and FLAG_ONE_SHOT
        // lets this tap action fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The app name serves as the channel id, and the same id creates the channel below, so the
        // builder and the channel always refer to one channel.
        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(messageTitle)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every message is harmless.
            notificationManager.createNotificationChannel(channel);
        }
        // With the fixed id 0, a newer message replaces the notification still shown instead of
        // adding another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
