/*
 * Drives the push-notification path under Robolectric. A data-only message is handed to
 * MessagingService, which must post a notification with id 1. That notification's title and text
 * come from the message's Title and Message keys, and its content intent must start
 * notificationdetails with those same two extras. The second test starts notificationdetails
 * straight from an intent, so the details screen is checked on its own, apart from the
 * notification.
 */
package com.java.sd.mykfueit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 22 and 23: a push message's notification and its details screen. */
public class NotificationTest extends AppTest {
    /**
     * Taken from Robolectric's runtime, so the notification manager and the started-activity queue
     * read below belong to the same application the service and activity run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageShowsANotificationThatOpensItsDetails() throws Exception {
        AlarmTest.ringtones(app);
        Map<String, String> data = new HashMap<>();
        data.put("Title", "Exam Moved");
        data.put("Message", "The calculus exam is in Hall 3.");
        // The message carries only a data map, so any title and text that appear must have been
        // read from these two keys by onMessageReceived.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        // The notification is looked up under id 1; with no notification posted under that id this
        // yields null and the next line fails.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Exam Moved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The calculus exam is in Hall 3.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the PendingIntent makes Robolectric record the started activity instead of
        // running it, so getNextStartedActivity can read it back.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(notificationdetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("Exam Moved", opened.getStringExtra("Title"));
        assertEquals("The calculus exam is in Hall 3.", opened.getStringExtra("Message"));
    }

    @Test
    public void notificationDetailsShowTheTitleAndMessage() {
        Intent intent = new Intent(app, notificationdetails.class).putExtra("Title", "Bus B-12 Late").putExtra("Message", "It leaves at 7:45.");
        // The expected text has the title and the message on separate lines, in that order.
        assertShows(shown(Robolectric.buildActivity(notificationdetails.class, intent).setup().get()), "Bus B-12 Late\nIt leaves at 7:45.\n");
    }
}
