/*
 * Handles the pill alarm broadcast that AlarmService schedules. It reads the pill extras and posts
 * a notification. On KitKat and later it then starts AlarmService in mode 2 to set that pill's
 * next alarms.
 */
package de.zenbeno.health.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.zenbeno.health.R;
import de.zenbeno.health.service.AlarmService;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.AndroidVersionUtils;

public class PillBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = PillBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		ALog.d(TAG, "onReceive()");
		String pillName = intent.getStringExtra("pill_name");
		long pillId = intent.getLongExtra("pill_id", -1);
		// These keys match the ones AlarmService.generatePendingIntent puts; a missing pill id
		// gives -1 and a missing alarm id gives 0.
		int alarmId = intent.getIntExtra("alarm_id", 0);

		postNotification(context, pillName, alarmId);
		// Exact alarms on KitKat and later fire only once, so each firing must schedule the next
		// one. Older versions keep their weekly repeating alarm.
		if (AndroidVersionUtils.hasKitkat())
			rescheduleAlarms(context, pillName, pillId);
	}

	private void postNotification(Context context, String pillName, int alarmId) {
		ALog.d(TAG, "postNotification() for pill: " + pillName);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setDefaults(NotificationCompat.DEFAULT_ALL) // set all
																										// defaults to
																										// platform
																										// default
				.setSmallIcon(R.drawable.app_icon).setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.title_pill_timer) + ": " + pillName);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarm id is the notification id, so each alarm slot has its own notification and a
		// later firing of the same slot replaces the earlier one.
		manager.notify(alarmId, builder.build());
	}

	private void rescheduleAlarms(Context context, String pillName, long pillId) {
		ALog.d(TAG, "rescheduleAlarms() for pill: " + pillName);
		Intent pillTimerServiceIntent = new Intent(context, AlarmService.class);
		// mode 2: reschedule the alarms of this pill
		pillTimerServiceIntent.putExtra("alarmservice_mode", 2);
		// AlarmService loads the pill by this id from the database and schedules nothing if no
		// pill comes back.
		pillTimerServiceIntent.putExtra("pill_id", pillId);
		context.startService(pillTimerServiceIntent);
	}
}
