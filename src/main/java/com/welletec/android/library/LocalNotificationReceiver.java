/*
 * Turns a broadcast into a status-bar notification that reopens the app. It reads the tag, body
 * text and optional notificationId from the intent and copies them onto the app's launch intent.
 * It then fills a custom layout with the app icon, name and body, and posts the result through
 * NotificationBuilder.
 */
package com.welletec.android.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.welletec.android.framework.fatapplocalnotification.R;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Build notification
		try
		{
			NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Resources r = context.getResources();
			PackageManager p = context.getPackageManager();
			String name = context.getPackageName();
			// getIdentifier looks resources up by name in the app's own package and returns 0 when
			// none exists. A missing app_name then makes getText throw, and the catch below
			// absorbs that.
			int iconID = r.getIdentifier("icon", "drawable", name);	// small icon
			int titleID = r.getIdentifier("app_name", "string", name);
			CharSequence title = r.getText(titleID);
			String tag = intent.getStringExtra ("Tag");
			CharSequence bodyText = intent.getCharSequenceExtra("bodyText");
			
			// A package without a launch intent gives null here; the NullPointerException on the
			// next call is caught, and no notification is shown.
			Intent launcher = p.getLaunchIntentForPackage(name);
			
			// Add the notification Tag as a custom one we need to extract
			launcher.putExtra("LNTag", tag != null ? tag : "nil");
			
			// Add the notificationID in as a custom extra
			if(intent.getExtras ().containsKey("notificationId"))
				launcher.putExtra("notificationId", intent.getIntExtra("notificationId", 0));
			
			// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
			// PendingIntent whose extras are replaced by the latest ones, so tapping delivers the
			// newest tag and id.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launcher, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        RemoteViews contentView = new RemoteViews(name, R.layout.custom_local_notfn);
	        contentView.setImageViewResource(R.id.local_notfn_icon, iconID);
	        contentView.setTextViewText(R.id.local_notfn_title, title);
	        contentView.setTextViewText(R.id.local_notfn_text, bodyText);
	        
	        Notification notification = null;
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
	        {
				NotificationBuilder builder = new NotificationBuilder (this, context, title, bodyText, iconID, contentView, contentIntent);
		        notification = builder.buildNotification ();
	        }
	        
	        
	        Notification legacyNotification = null;
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	        {
				NotificationBuilder builder = new NotificationBuilder (this, context, title, bodyText, iconID, contentView, contentIntent);
				legacyNotification = builder.buildLegacyNotification ();
	        }
			
			// Id 0 is reused, so each notification replaces the one shown before it. From
			// Honeycomb on, the form built by getNotification is the one posted.
			n.notify(0,(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB? legacyNotification : notification));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
