/*
 * Each of the four methods logs its call at debug level through ALog, including the pill name and,
 * where one is given, the time, and then returns false. None of them uses the AlarmManager
 * argument. Each one reads the pill's name, so the pill passed in must not be null.
 */
package de.zenbeno.health.beans;

import android.app.AlarmManager;

import de.zenbeno.health.util.ALog;

public class PillAlarm {

	private static final String TAG = PillAlarm.class.getSimpleName();

	public boolean setSingleAlarm(Pill pill, int day, long time,
			AlarmManager am) {
		ALog.d(TAG, "setting single alarm: " + pill.getName() + " " + time);
		return false;
	}

	public boolean setDailyAlarm(Pill pill, long time, AlarmManager am) {
		ALog.d(TAG, "setting daily alarm: " + pill.getName() + " " + time);
		return false;
	}

	public boolean removeSingleAlarm(Pill pill, int day, long time,
			AlarmManager am) {
		ALog.d(TAG, "removing single alarm: " + pill.getName() + " " + time);
		return false;
	}

	public boolean removeAllAlarms(Pill pill, AlarmManager am) {
		ALog.d(TAG, "removing all alarms: " + pill.getName());
		return false;
	}

}
