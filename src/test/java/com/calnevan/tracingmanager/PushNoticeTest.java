/*
 * Feeds a messaging intent to MyFirebaseMessagingService under Robolectric and reads back what the
 * notification manager has posted. A message with asunto and mensaje extras becomes one
 * notification on the fcm_default_channel channel, titled with asunto, with mensaje as its text,
 * and its tap opens MainActivity. A message that carries only a notification body posts nothing.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calnevan.tracingmanager.service.MyFirebaseMessagingService;
import com.calnevan.tracingmanager.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push notice delivered by the messaging stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    /**
     * The intent reaches the service through a single start command with start id 1. Every
     * notification the manager holds is returned, and Robolectric resets the application between
     * tests, so each test sees only its own delivery.
     */
    private static List<Notification> deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void dataMessageShowsNotificationThatOpensMain() {
        // The from value is a topic path, and asunto and mensaje travel as plain extras.
        List<Notification> shown = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/topic-15")
                .putExtra("asunto", "Tarea terminada")
                .putExtra("mensaje", "Bodega Don Lucho: Terminado Total"));

        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("Tarea terminada", shadowOf(notification).getContentTitle());
        assertEquals("Bodega Don Lucho: Terminado Total", shadowOf(notification).getContentText());
        // The saved intent behind the notification's PendingIntent names the activity a tap would
        // open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutDataShowsNothing() {
        // Only a notification.body extra, with no asunto or mensaje, must leave the manager empty.
        assertTrue(deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/topic-15")
                .putExtra("notification.body", "Hola")).isEmpty());
    }
}
