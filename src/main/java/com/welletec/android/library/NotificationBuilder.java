/*
 * Holds the parts of a local notification and turns them into a Notification through one shared
 * Notification.Builder setup. The final call is either build or the older getNotification.
 */
package com.welletec.android.library;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

class NotificationBuilder
{
	final LocalNotificationReceiver receiver;

	final Context context;

	final CharSequence title;

	final CharSequence text;

	final int iconResource;

	final RemoteViews views;

	final PendingIntent contentIntent;

	NotificationBuilder(
			LocalNotificationReceiver receiver,
			Context context,
			CharSequence title,
			CharSequence text,
			int iconResource,
			RemoteViews views,
			PendingIntent contentIntent)
	{
		this.receiver = receiver;
		this.context = context;
		this.title = title;
		this.text = text;
		this.iconResource = iconResource;
		this.views = views;
		this.contentIntent = contentIntent;
 	}

	/**
	 * build exists only from Jelly Bean on, so callers check the SDK level before calling this.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Notification buildNotification()
	{
		return buildBuilder().build();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Notification buildLegacyNotification()
	{        
		return buildBuilder().getNotification();
	}

	/**
	 * Uses the custom RemoteViews as the content and sets auto-cancel, so tapping the notification
	 * fires contentIntent and also dismisses it.
	 */
	private Notification.Builder buildBuilder()
	{
		return new Notification.Builder(context)
			.setContentTitle(title)
			.setContentText(text)
			.setSmallIcon(iconResource)
			.setContent(views)
			.setContentIntent(contentIntent)
			.setAutoCancel(true);	
	}
}
