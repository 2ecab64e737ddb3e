/*
 * Posts a notification when a scheduled broadcast arrives, using the message and id in the
 * intent's extras. Tapping the notification opens FindMiss and clears it.
 */
package jp.co.quasavo.findmiss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that FindMiss.showLocalPush schedules and posts its notification, whose tap
 * opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id defaults to 0. The same id is both the PendingIntent request code and the
		// notification id, so a later alarm with the same id replaces the earlier notification.
		int id = intent.getIntExtra("notification_id", 0);
		PendingIntent launch = PendingIntent.getActivity(context, id,
				new Intent(context, FindMiss.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(launch)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}
}
