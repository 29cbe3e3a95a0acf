/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into local notifications.
 * When a message carries a data payload, onMessageReceived reads its "asunto" and "mensaje"
 * entries and hands them to sendNotification. sendNotification builds a notification that opens
 * MainActivity when tapped. On Android 8.0 and later it first registers the "fcm_default_channel"
 * channel so the notification can be posted there. Notification payloads and refreshed tokens are
 * only logged.
 */
package com.calnevan.tracingmanager.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Either key may be absent, in which case get returns null and the notification is
            // posted without that title or text.
            String title = remoteMessage.getData().get("asunto");
            String body = remoteMessage.getData().get("mensaje");
            sendNotification(title, body);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token)
    {
        // The refreshed token is only written to the log; this method stores or sends it nowhere.
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String title, String msg)
    {
        String channelId = "fcm_default_channel";
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so tapping
        // brings that activity forward instead of stacking more screens on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A mutability flag is required for PendingIntents on Android 12 and later. With the fixed
        // request code 1 and an equal intent, every notification resolves to the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The sound and lights set on the builder only apply below Android 8.0; from 8.0 on, the
        // channel's sound, vibration and light settings govern instead.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setTicker(msg)
                        .setSound(notificationSound)
                        .setContentIntent(contentIntent)
                        .setLights(Color.RED, 1000, 1000)
                        .setColor(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_red_dark))
                        .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists leaves the existing channel and the
            // user's changes to it in place, so repeating this call for every notification does
            // not reset anything.
            NotificationChannel channel = new NotificationChannel(channelId, "Cambios de estados", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(notificationSound, null);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
        }

        // A random id keeps each notification as its own entry rather than replacing the previous
        // one, unless two random ids happen to match.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }
}
