/*
 * Turns an alarm broadcast into a status-bar notification whose title and text come from the
 * intent's title and content extras, and whose tap opens the app.
 */
package com.meldelia.wuhujiang.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelia.wuhujiang.zalrilin.R;

/**
 * Shows the notification of an alarm that MainActivity scheduled; tapping it opens the game.
 */
public class NotifyReceiver extends BroadcastReceiver {
	// MainActivity.cancleAlarmNotification cancels this id
	public static final int NOTIFICATION_ID = 12;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Tapping opens the package's launch activity, as the app icon would.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content"))
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means a later alarm replaces the notification already shown instead of adding
		// a second one.
		manager.notify(NOTIFICATION_ID, notification);
	}
}
