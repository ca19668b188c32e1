/*
 * Builds one notification from a message, title and icon, then posts it on request.
 * initNotification stores the context and builder in static fields that throwNotificaction reads,
 * so it must run first. A tap opens this app's launch activity and dismisses the notification.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class MUNotifications {
	private static Context context = null;
	private static NotificationCompat.Builder notificationBuilder = null;
	public static void initNotification(Context _context, String _message, String _title, int _notification_icon){
		context = _context;
		notificationBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(_notification_icon)
		.setContentTitle(_title)
		.setContentText(_message)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(_message));
		notificationBuilder.setAutoCancel(true);

		Intent i = null;
		try {
			i = MUAndroid.getAppIntent(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without a launch intent the notification is set up with no tap action.
			return;
		}
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(i);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent made here.
        PendingIntent pI =  stackBuilder.getPendingIntent(0,PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(pI);
	}
	public static void throwNotificaction(){
		NotificationManager nm = ( NotificationManager ) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Always uses notification id 0, so each post replaces the previous one.
		nm.notify(0,  notificationBuilder.build());
	}
}
