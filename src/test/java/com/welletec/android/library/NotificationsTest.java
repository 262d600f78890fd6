/*
 * Checks local notifications end to end. Queueing through the gateway sets alarms, firing an alarm
 * posts a notification with the custom layout, and a tap while the game runs reaches the engine
 * with that notification's badge. A second test fills the LocalNotifications slot table to its
 * limit of 256, expects the next schedule to throw, and checks that cancelling frees the slots.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welletec.android.library.notification.LocalNotifications;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Test
    public void queuedNotificationsArePostedAndEachTapReachesTheEngineWithItsOwnId() throws Exception {
        ActivityController<MainActivity> app = App.start();
        Context context = app.get();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        // Alarm times are checked against this clock: 60 seconds ahead is now + 60000, within 1.5
        // seconds.
        long now = ShadowSystem.currentTimeMillis();
        NativeGateway.queueLocalNotification(60, "Your crops are ready", -1, 3);
        NativeGateway.queueLocalNotification(90, "Your cows are hungry", -1, 5);

        // The second is posted while the first still shows.
        int[] badges = {3, 5};
        for (int i = 0; i < 2; i++) {
            int badge = badges[i];
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            // For i = 1 this is now + 90000, the second notification's delay.
            assertEquals(now + 60000 + 30000 * i, alarm.getTriggerAtMs(), 1500);
            alarm.operation.send();
            App.idle();
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(com.welletec.android.framework.fatapplocalnotification.R.layout.custom_local_notfn, posted.contentView.getLayoutId());
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            // Notifications queued without a tag carry the tag untitled.
            assertEquals("untitled", tap.getStringExtra("LNTag"));

            // The game is running, so the tap arrives as a new intent, between a pause and a
            // resume as Android delivers one, and is passed on with the next frame, not as a launch.
            app.pause().newIntent(tap).resume();
            App.frame();
            assertTrue(Engine.calls.contains("Gateway.inputLocalNotificationAction(untitled, " + badge + ", false)"));
        }

        // One more alarm is queued so that the cancel below has both a pending alarm and posted
        // notifications to clear.
        NativeGateway.queueLocalNotification(30, "Again", -1, 4);
        NativeGateway.cancelAllLocalNotifications();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theSlotTableHoldsTwoHundredAndFiftySixUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        // Cancelling first makes sure that earlier schedules hold no slots.
        LocalNotifications.cancelAllNotifications(context);
        // Ids 0 through 255 fill all 256 slots.
        for (int i = 0; i < 256; i++) LocalNotifications.scheduleNotification(context, "t", 60, "m", -1, i);
        try {
            LocalNotifications.scheduleNotification(context, "t", 60, "m", -1, 256);
            fail("a 257th notification has no slot");
        } catch (RuntimeException expected) {
        }
        LocalNotifications.cancelAllNotifications(context);
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        // After cancelling, id 0 can be scheduled again without throwing.
        LocalNotifications.scheduleNotification(context, "t", 60, "m", -1, 0);
    }
}
