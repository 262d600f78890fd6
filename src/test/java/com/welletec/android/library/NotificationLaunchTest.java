/*
 * Checks a cold launch from a notification tap. The receiver posts a notification from an alarm
 * intent, and the activity starts with the tap's saved intent. The engine hears of the
 * notification only after a frame runs, with true marking it as a launch.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationLaunchTest {
    @Test
    public void aTapOnANotificationLaunchesTheGameWhichPassesItOnOnceItDraws() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(context, LocalNotificationReceiver.class)
                .putExtra("Tag", "daily").putExtra("bodyText", "Come back").putExtra("notificationId", 9);
        new LocalNotificationReceiver().onReceive(context, alarm);
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);

        // The saved intent of the posted content PendingIntent is what a tap would deliver.
        App.start(shadowOf(posted.contentIntent).getSavedIntent());
        assertFalse(Engine.called("Gateway.inputLocalNotificationAction"));
        App.frame();
        assertTrue(Engine.calls.contains("Gateway.inputLocalNotificationAction(daily, 9, true)"));
    }
}
