/*
 * Schedules and cancels weekly pill reminder alarms that deliver to PillBroadcastReceiver.
 * onHandleIntent picks an action from the alarmservice_mode extra and takes pills from the intent
 * or from DBAdapter. Each entry of a pill's time map gives a weekday and HH:mm strings, and each
 * of these becomes the next matching moment. On KitKat and later a one-shot exact alarm is set,
 * and the receiver asks for mode 2 after it fires; older versions get a weekly repeating alarm.
 * Scheduling and canceling rebuild PendingIntents from the pill name and trigger time, so both
 * must compute the same values.
 */
package de.zenbeno.health.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.receiver.PillBroadcastReceiver;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.AndroidVersionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmService extends IntentService {
	private static final String TAG = AlarmService.class.getSimpleName();

	/**
	 * Assigned at the start of each onHandleIntent, before any scheduling or canceling method uses
	 * it.
	 */
	private AlarmManager mAlarmManager;
	SimpleDateFormat sdf = new SimpleDateFormat("Z yyyy-MM-dd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

	public AlarmService() {
		super(TAG);
	}

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public AlarmService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ALog.d(TAG, "onHandleIntent");
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Pill pill;
		// Mode 0 covers all pills from the database, modes 1 and 4 a Pill passed as pill_extra,
		// and mode 2 a pill loaded by pill_id. Modes 3 and 5 go to the cancel-all and
		// single-cancel methods. Any other value, including a missing extra read as -1, does
		// nothing.
		switch (intent.getIntExtra("alarmservice_mode", -1)) {
			case 0:
				scheduleAllAlarms();
				break;
			case 1:
				pill = (Pill) intent.getSerializableExtra("pill_extra");
				if (pill != null) scheduleAlarms(pill);
				break;
			case 2:
				long pillId = intent.getLongExtra("pill_id", -1);
				DBAdapter db = DBAdapter.getInstance(AlarmService.this);
				pill = db.getPill(pillId);
				if (pill != null) rescheduleAlarms(pill);
				break;
			case 3:
				cancelAllAlarms();
				break;
			case 4:
				pill = (Pill) intent.getSerializableExtra("pill_extra");
				if (pill != null) cancelAlarms(pill);
				break;
			case 5:
				cancelAlarm();
				break;
		}
	}

	private void scheduleAllAlarms() {
		ALog.d(TAG, "scheduleAllAlarms()");
		DBAdapter dbAdapter = DBAdapter.getInstance(AlarmService.this);
		ArrayList<Pill> pills = dbAdapter.getPills();
		dbAdapter.close();
		for (Pill pill : pills) scheduleAlarms(pill);
	}

	private void scheduleAlarms(Pill pill) {
		ALog.d(TAG, "scheduleAlarms() for pill: " + pill.getName());
		String pillName = pill.getName();
		long pillId = pill.getId();
		for (Integer key : pill.getTimeMap().keySet()) {
			int day = key.intValue();
			for (String time : pill.getTimes(day)) {
				if (time == null) continue;
				long triggerTime = calculateTriggerTime(day, time);
				ALog.d(TAG, "scheduleAlarms() triggerTime: " + Long.toString(triggerTime));
				PendingIntent alarmSender;
				alarmSender = generatePendingIntent(pillName, pillId, triggerTime);
				if (AndroidVersionUtils.hasKitkat()) {
					ALog.d(TAG, "schedule exact alarm");
					// setExact fires only once; the following week's alarm comes from
					// PillBroadcastReceiver starting mode 2.
					mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmSender);
				} else {
					mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY * 7, alarmSender);
				}
			}
		}
	}

	private void rescheduleAlarms(Pill pill) {
		ALog.d(TAG, "rescheduleAlarms() for pill: " + pill.getName());
		// Cancels, then schedules again from the pill's current time map; times already past this
		// week are moved to next week.
		cancelAlarms(pill);
		scheduleAlarms(pill);
	}

	private void cancelAllAlarms() {
		ALog.d(TAG, "cancelAllAlarms()");
	}

	private void cancelAlarms(Pill pill) {
		ALog.d(TAG, "cancelAlarms() for pill: " + pill.getName());
		for (Integer key : pill.getTimeMap().keySet()) {
			int day = key.intValue();
			for (String time : pill.getTimes(day)) {
				if (time == null) continue;
				long triggerTime = calculateTriggerTime(day, time);
				String pillName = pill.getName();
				long pillId = pill.getId();
				PendingIntent alarmSender = generatePendingIntent(pillName, pillId, triggerTime);
				mAlarmManager.cancel(alarmSender);
			}
		}
	}

	private void cancelAlarm() {
		ALog.d(TAG, "cancelAlarm()");
	}

	/**
	 * Moves the current date to the given weekday within its week and sets the HH:mm time with
	 * zero seconds. Example: day Calendar.MONDAY and "08:30" on a Wednesday gives this week's
	 * Monday at 08:30, which has passed, so seven days are added to reach next Monday.
	 */
	private long calculateTriggerTime(int day, String time) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, day);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long triggerTime = cal.getTimeInMillis();
		long currentTime = new Date().getTime();
		if (triggerTime <= currentTime) triggerTime += AlarmManager.INTERVAL_DAY * 7;
		return triggerTime;
	}

	private int generateAlarmId(String pillName, long triggerTime) {
		// The same name and trigger time always give the same id, which lets cancelAlarms rebuild
		// the PendingIntent that scheduleAlarms created.
		return (pillName + Long.toString(triggerTime)).hashCode();
	}

	private PendingIntent generatePendingIntent(String pillName, long pillId, long triggerTime) {
		Intent alarm = new Intent(this, PillBroadcastReceiver.class);
		int alarmId = generateAlarmId(pillName, triggerTime);
		alarm.putExtra("pill_id", pillId);
		alarm.putExtra("pill_name", pillName);
		alarm.putExtra("alarm_id", alarmId);
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and replaces
		// its extras.
		return PendingIntent.getBroadcast(AlarmService.this, alarmId, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
