/*
 * Schedules one-shot alarm broadcasts to LocalNotificationReceiver that carry a tag, a body text
 * and an optional id, and cancels them in bulk. Each scheduled alarm takes a slot number from a
 * static counter and puts it in the intent's data URI, so each alarm gets its own PendingIntent.
 * cancelAllNotifications rebuilds the intents for all 256 slots to find and cancel them, then
 * resets the counter.
 */
package com.welletec.android.library.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welletec.android.library.LocalNotificationReceiver;

import java.util.Calendar;

public class LocalNotifications {
	/**
	 * Next free slot, from 0 to 255. It is shared static state and only cancelAllNotifications
	 * resets it.
	 */
	static int slotCounter = 0;
	
	private static Intent createIntent(Context activity, int which) {
    	// necessary to make a distinct intent each time!
		Uri uri = Uri.fromParts("notify", String.valueOf(which), null);
		
    	return new Intent(activity, LocalNotificationReceiver.class)
    			.setData(uri);
	}
	
	public static void scheduleNotification(Context activity, String tag , int delaySeconds, String bodyText, int hour, int notificationId) {
		NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		
		// The slot is used up even when no alarm is set below (a service is missing or
		// delaySeconds <= 0), so the 256 cap counts calls, not alarms.
		if (slotCounter == 256) {
			throw new RuntimeException("More local notifications set up than anticipated");
		}
		int slot = slotCounter++;
		
		if ((nm != null) && (am != null) && (delaySeconds > 0)) {
			Intent i = createIntent(activity, slot);
			i.putExtra("Tag", tag);
			i.putExtra("bodyText", bodyText);
			if(notificationId >= 0) {
				i.putExtra("notificationId", notificationId);
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, delaySeconds);
			// With an hour of -1 the alarm fires delaySeconds from now. Otherwise it snaps to
			// hour:00:00, e.g. now 14:00 plus 3600 s gives 15:00, which is past 9, so it moves to
			// 09:00:00 the next day.
			if(hour != -1){				
				if (c.get(Calendar.HOUR_OF_DAY) > hour) {
					//The calculated hour is passed the hour now, so lets get that in the new day
					c.add(Calendar.DAY_OF_YEAR, 1);					
				}
				//Add the new date and the time to the calender
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
			}
			
			// The request code is always 0, so only the slot URI keeps these PendingIntents apart.
			// FLAG_CANCEL_CURRENT replaces any leftover one for the same slot.
			PendingIntent pi = PendingIntent.getBroadcast(activity, 0, i, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_CANCEL_CURRENT);
	
			// RTC counts in wall-clock time and does not wake the device.
			am.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
		}
	}
	
	public static void cancelAllNotifications(Context activity) {
		NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		
		slotCounter = 0;
		if (am != null) {
			for (int which=0; which<256; ++which) {
				// FLAG_NO_CREATE returns null when no PendingIntent matches this slot's intent, so
				// only alarms that exist are cancelled. Extras are not part of the match.
				PendingIntent pi = PendingIntent.getBroadcast(activity, 0, createIntent(activity, which), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_NO_CREATE);
				if (pi != null) {
					am.cancel(pi);
				}
			}
		}
		
		if (nm != null) {
			// Also removes notifications the app has already posted.
			nm.cancelAll();
		}
	}

	public static String getTag(Intent i) {
		return i.getStringExtra("LNTag");
	}
	
	/**
	 * Returns the id as a decimal string, or null when scheduleNotification got a negative id and
	 * so stored none.
	 */
	public static String getNotificationId(Intent i) {
		if (i.hasExtra("notificationId")) {
			return String.valueOf(i.getIntExtra("notificationId", 0));
		} else {
			return null;
		}
	}
}
