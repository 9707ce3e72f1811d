/*
 * Tests the pill timer against the app's database adapter and Robolectric's shadow alarm and
 * notification managers. Screens are driven by clicks. Robolectric only records the service
 * intents they start, so runStartedService runs them through AlarmService after each save or
 * delete whose alarms are checked. Tests cover one weekly alarm per day and time, the reminder and
 * rescheduling when an alarm fires, and editing times and notes. They also cover the every day
 * box, deleting in delete mode, the info link and a time dialog that survives recreation.
 */
package de.zenbeno.health.activities.pilltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.receiver.PillBroadcastReceiver;
import de.zenbeno.health.service.AlarmService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PillTimerTest {

	/**
	 * Filled in setUp after the singletons are reset, so db is the same instance the screens get.
	 */
	private Context app;
	private DBAdapter db;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		// Must come before DBAdapter.getInstance so a new adapter is created rather than one left
		// from an earlier test.
		Singletons.reset();
		app = RuntimeEnvironment.getApplication();
		db = DBAdapter.getInstance(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void newPillWithTwoDaysIsListedAndGetsOneAlarmPerDayAndTime() {
		PillTimerActivity list = Robolectric.buildActivity(PillTimerActivity.class).setup().get();
		list.findViewById(R.id.btn_new_med).performClick();
		// The intent the list recorded is fed to a new controller, as the system would start the
		// next screen.
		PillTimerMedActivity med = Robolectric.buildActivity(PillTimerMedActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) med.findViewById(R.id.pill_name)).setText("Aspirin");
		addTime(med, R.id.tg_mo, 8, 0, false);
		addTime(med, R.id.tg_mi, 8, 0, false);
		// Back saves the pill and starts AlarmService; runStartedService then runs that intent so
		// the alarms exist.
		med.onBackPressed();
		runStartedService();

		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Two toggled days with one 08:00 time each give 2 alarms, one per day and time.
		assertEquals(2, scheduled.size());
		long now = System.currentTimeMillis();
		HashSet<Integer> days = new HashSet<Integer>();
		for (ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// Each alarm must lie within the coming week: later than now and at most seven days
			// ahead.
			assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			days.add(at.get(Calendar.DAY_OF_WEEK));
			assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, at.get(Calendar.MINUTE));
			// The PendingIntent's saved intent shows what will fire: the receiver, the pill's name
			// and its database id.
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(PillBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
			assertEquals("Aspirin", fired.getStringExtra("pill_name"));
			assertEquals(db.getPills().get(0).getId(), fired.getLongExtra("pill_id", -1));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY)), days);

		list = Robolectric.buildActivity(PillTimerActivity.class).setup().get();
		View row = row((ListView) list.findViewById(R.id.pill_list), 0);
		assertEquals("Aspirin", ((TextView) row.findViewById(R.id.pill_title)).getText().toString());
		// Days are listed as short names, each with a leading space: Monday and Wednesday give "
		// Mo. Mi.".
		assertEquals(" Mo. Mi.", ((TextView) row.findViewById(R.id.pill_days)).getText().toString());
	}

	@Test
	public void firedAlarmPostsTheReminderAndSchedulesTheNextOne() {
		// startAlarmService runs the service once with the given mode and pill, without any
		// screen.
		Pill pill = savedPill("Ibuprofen", Calendar.TUESDAY, "12:15");
		startAlarmService(1, pill);
		ScheduledAlarm first = alarms.getScheduledAlarms().get(0);

		// Firing removes the alarm from the shadow's list, so it stays empty until the service
		// schedules again.
		alarms.fireAlarm(first);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// The notification is read from the shadow NotificationManager after the looper has run
		// the receiver's work.
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Pillentimer: Ibuprofen", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_icon, posted.get(0).getSmallIcon().getResId());

		// Running the service intent the receiver started must schedule one alarm again, at the
		// same trigger time as the fired one.
		Intent next = runStartedService();
		assertEquals(2, next.getIntExtra("alarmservice_mode", -1));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(first.triggerAtTime, alarms.getScheduledAlarms().get(0).triggerAtTime);
	}

	@Test
	public void editingRemovesATimeAndKeepsTheNotes() {
		// Both times are on today's weekday, so the time list below shows 08:00 and then 20:00 for
		// the same day.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		Pill pill = savedPill("Vitamin D", today, "08:00");
		pill.addTime(today, "20:00");
		db.insertPill(pill);
		// Alarms for the pill as first saved are scheduled here, so the later save must replace
		// them.
		startAlarmService(1, pill);
		PillTimerActivity list = Robolectric.buildActivity(PillTimerActivity.class).setup().get();
		ListView pills = (ListView) list.findViewById(R.id.pill_list);
		pills.performItemClick(row(pills, 0), 0, 0);
		PillTimerMedActivity med = Robolectric.buildActivity(PillTimerMedActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Vitamin D", ((EditText) med.findViewById(R.id.pill_name)).getText().toString());

		med.findViewById(R.id.btn_notes).performClick();
		Intent notesIntent = shadowOf(med).getNextStartedActivity();
		assertEquals(pill.getId(), notesIntent.getLongExtra("PillID", -1));
		PillTimerNotesActivity notes = Robolectric.buildActivity(PillTimerNotesActivity.class, notesIntent).setup().get();
		((EditText) notes.findViewById(R.id.notes_text)).setText("nach dem Essen");
		// The notes screen's button is reached as the second child of its layout root, since no id
		// is used for it here.
		ViewGroup form = (ViewGroup) ((ViewGroup) notes.findViewById(android.R.id.content)).getChildAt(0);
		form.getChildAt(1).performClick();
		// Robolectric does not pass results between separately built activities, so the notes
		// result is handed to the edit screen by hand.
		shadowOf(med).receiveResult(notesIntent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());

		ListView times = (ListView) med.findViewById(R.id.time_list);
		// Row 1 is the 20:00 entry, so deleting it leaves only 08:00.
		row(times, 1).findViewById(R.id.btn_delete).performClick();
		((EditText) med.findViewById(R.id.pill_name)).setText("Vitamin D3");
		med.onBackPressed();
		// Runs the service intents the save started; they must remove the old alarms and schedule
		// the new ones.
		runStartedService();

		Pill saved = db.getPill(pill.getId());
		assertEquals("nach dem Essen", saved.getNotes());
		assertEquals(Arrays.asList("08:00"), saved.getTimes(today));
		// the alarms of the pill as it was are gone: one for the saved name and time is left
		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent left = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		assertEquals("Vitamin D3", left.getStringExtra("pill_name"));
	}

	@Test
	public void timeDeletedRightAfterAddingIsNotSaved() {
		// Built without extras, the screen edits a new pill, which is saved under the default name
		// checked below.
		PillTimerMedActivity med = Robolectric.buildActivity(PillTimerMedActivity.class).setup().get();
		addTime(med, R.id.tg_fr, 7, 30, false);
		addTime(med, R.id.tg_fr, 9, 0, false);
		row((ListView) med.findViewById(R.id.time_list), 1).findViewById(R.id.btn_delete).performClick();
		// No service run is needed, since only the database is checked.
		med.onBackPressed();

		Pill saved = db.getPills().get(0);
		assertEquals("Neues Medikament", saved.getName());
		assertEquals(Arrays.asList("07:30"), saved.getTimes(Calendar.FRIDAY));
	}

	@Test
	public void everyDayBoxAddsTheTimeToAllDays() {
		PillTimerMedActivity med = Robolectric.buildActivity(PillTimerMedActivity.class).setup().get();
		// With the every day box on, one Saturday time becomes the same time on all seven days,
		// hence seven stored days and seven alarms.
		addTime(med, R.id.tg_sa, 21, 5, true);
		med.onBackPressed();
		runStartedService();

		assertEquals(7, db.getPills().get(0).getTimeMap().size());
		assertEquals(Arrays.asList("21:05"), db.getPills().get(0).getTimes(Calendar.SUNDAY));
		assertEquals(7, alarms.getScheduledAlarms().size());
	}

	@Test
	public void deletingAPillInDeleteModeCancelsItsAlarms() {
		Pill pill = savedPill("Aspirin", Calendar.MONDAY, "08:00");
		pill.addTime(Calendar.THURSDAY, "18:00");
		db.insertPill(pill);
		startAlarmService(1, pill);
		assertEquals(2, alarms.getScheduledAlarms().size());

		PillTimerActivity list = Robolectric.buildActivity(PillTimerActivity.class).setup().get();
		// the rows hold views with the same id, so the bar's button is looked up in the bar
		((View) list.findViewById(R.id.btn_new_med).getParent()).findViewById(R.id.btn_delete).performClick();
		// In delete mode each row shows its own delete button, and clicking it removes the pill at
		// once.
		View delete = row((ListView) list.findViewById(R.id.pill_list), 0).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();

		assertTrue(db.getPills().isEmpty());
		// The last service intent carries mode 4, and running it leaves no alarm scheduled.
		assertEquals(4, runStartedService().getIntExtra("alarmservice_mode", -1));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void doctorInfoOpensTheLinkInTheBrowser() {
		PillTimerActivity list = Robolectric.buildActivity(PillTimerActivity.class).setup().get();
		list.findViewById(R.id.btn_doctor_info).performClick();
		Intent browser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The expected link is read from the same string resource the screen uses.
		assertEquals(Uri.parse(list.getString(R.string.url_doctor_info)), browser.getData());
	}

	@Test
	public void timePickerReCreatedWithTheScreenStillAddsTheTime() {
		ActivityController<PillTimerMedActivity> controller = Robolectric.buildActivity(PillTimerMedActivity.class, new Intent()).setup();
		controller.get().findViewById(R.id.btn_new_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity as on rotation; the open time dialog must
		// come back on the new instance and still add to its list.
		PillTimerMedActivity med = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation the latest dialog is the rebuilt one, and its title shows it is the
		// time dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(med.getString(R.string.title_set_time), shadowOf(dialog).getTitle().toString());
		((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(7);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picked 7:45 is listed zero-padded as "07:45".
		assertEquals("07:45", ((ListView) med.findViewById(R.id.time_list)).getAdapter().getItem(0));
	}

	/**
	 * Returns the pill that insertPill gives back, whose id the tests then use.
	 */
	private Pill savedPill(String name, int day, String time) {
		Pill pill = new Pill();
		pill.setName(name);
		pill.addTime(day, time);
		return db.insertPill(pill);
	}

	private void addTime(PillTimerMedActivity med, int day, int hour, int minute, boolean everyDay) {
		ToggleButton toggle = (ToggleButton) med.findViewById(day);
		// Clicks only when unchecked, since a second click on a day that is already on would turn
		// it off.
		if (!toggle.isChecked()) {
			toggle.performClick();
		}
		med.findViewById(R.id.btn_new_time).performClick();
		// The time dialog is shown through the looper, so it is idled before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
		picker.setHour(hour);
		picker.setMinute(minute);
		((CheckBox) dialog.findViewById(R.id.chk_every_day)).setChecked(everyDay);
		// With everyDay true, the time is added to all days rather than only the toggled one.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startAlarmService(int mode, Pill pill) {
		Intent intent = new Intent(app, AlarmService.class);
		intent.putExtra("alarmservice_mode", mode);
		intent.putExtra("pill_extra", pill);
		// handleIntent runs the IntentService's work synchronously on the test thread.
		Robolectric.buildIntentService(AlarmService.class, intent).create().handleIntent();
	}

	/** Runs the service intents that the app started, in order, as the system would; returns the last. */
	private Intent runStartedService() {
		// The loop stops when no recorded start is left. The last intent is returned so callers
		// can read its mode; if nothing was started, the result is null.
		Intent intent;
		Intent last = null;
		while ((intent = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
			// Every start recorded in these flows must target AlarmService.
			assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildIntentService(AlarmService.class, intent).create().handleIntent();
			last = intent;
		}
		return last;
	}

	private static View row(ListView list, int position) {
		// Idles first so the list has laid out its rows.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts from the first visible row, so the position is shifted by it; a row
		// that is not on screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
