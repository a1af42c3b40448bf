/*
 * Tests notification scheduling and the notifications MyReceiver posts. With notifications on,
 * setNotificationAlarm is expected to schedule six alarms. Once the setting is off, it should
 * schedule none, and the off setting should carry into a new activity. The receiver is expected to
 * post under the intent's id, with the app name as title and the text for that id.
 */
package com.gartanor.gansters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    @Test
    public void alarmsFollowTheNotificationSetting() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(activity.isNotificationOn());
        activity.setNotificationAlarm();
        assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());

        activity.setNotificationStatus(false);
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isNotificationOn());
        activity.setNotificationAlarm();
        // With notifications off, the earlier alarms are expected to be cleared, leaving none
        // scheduled.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void receiverPostsTheTextForItsIdOrTheDefault() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is expected to use MyReceiver.text[1]. Id 3 is expected to post the
        // limited-time-offer text.
        new MyReceiver().onReceive(activity, new Intent().putExtra("id", 1));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Gansters", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MyReceiver.text[1], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        new MyReceiver().onReceive(activity, new Intent().putExtra("id", 3));
        assertEquals("Hey racer, the limited time offer is coming to an end!",
                shadowOf(manager).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
