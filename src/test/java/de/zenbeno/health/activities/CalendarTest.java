/*
 * Drives CalendarActivity under Robolectric against the real DBAdapter. The tests cover adding an
 * appointment through the editor and its date and time dialogs, keeping save disabled while the
 * title is empty, and listing, opening and deleting events. They also check that a past
 * auto-delete event is dropped at start, that an Event survives a Parcel, and that the editor is
 * kept through a recreate or a saved state. Each test first clears the adapter singletons and then
 * builds the activity through start() or a controller. The helpers idle the main looper so that
 * posted work, such as list layout and dialogs, has run before views are read.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.Event;
import de.zenbeno.health.db.DBAdapter;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * One day in milliseconds, used to place events a day or two before or after now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private DBAdapter db;
	private CalendarActivity activity;

	@Before
	public void setUp() throws Exception {
		// Clearing the singletons first makes getInstance bind to this test's application instead
		// of one left by an earlier test.
		Singletons.reset();
		db = DBAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addedAppointmentIsStoredListedAndSentToTheNativeCalendar() {
		start();
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		// While the add editor is open, the list header is hidden; the last assertion checks that
		// it is visible again after saving.
		assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
		((TextView) activity.findViewById(R.id.title_edit)).setText("Zahnarzt");
		// Next year keeps the appointment in the future whatever today's date is.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// touch() dispatches a bare ACTION_DOWN to open the picker, and the dialog it opens is
		// then read back as the latest dialog.
		touch(R.id.date_btn);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, Calendar.MARCH, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		touch(R.id.time_btn);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the native-calendar box ticked, saving also starts an ACTION_EDIT intent, checked
		// below for the title and for the stored date as its begin time.
		activity.findViewById(R.id.chk_native_calendar).performClick();
		activity.findViewById(R.id.save).performClick();
		idle();

		ArrayList<Event> events = db.fetchAllEvents();
		assertEquals(1, events.size());
		assertTrue(events.get(0).isAppointment());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(events.get(0).getDate());
		assertEquals(year, at.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, at.get(Calendar.MONTH));
		assertEquals(4, at.get(Calendar.DAY_OF_MONTH));
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		Intent nativeCalendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, nativeCalendar.getAction());
		assertEquals("Zahnarzt", nativeCalendar.getStringExtra("title"));
		assertEquals(events.get(0).getDate(), nativeCalendar.getLongExtra("beginTime", 0));

		// row() idles before reading the child, so the list has laid out the new row.
		View row = row(0);
		assertEquals("Zahnarzt", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("10:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
		// The marker is checked by the resource id its drawable was created from, not by comparing
		// images.
		assertMarker(R.drawable.marker_gruen_2x, row);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
	}

	@Test
	public void saveStaysOffWhileTheTitleIsEmpty() {
		start();
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		View save = activity.findViewById(R.id.save);
		TextView title = (TextView) activity.findViewById(R.id.title_edit);
		assertFalse(save.isEnabled());
		title.setText("Impfung");
		assertTrue(save.isEnabled());
		title.setText("");
		assertFalse(save.isEnabled());
	}

	@Test
	public void eventIsShownAndDeletedAndPastAutoDeleteEventsVanish() {
		long now = System.currentTimeMillis();
		// Three events are added: one a day ago, one two days ago and one a day ahead, each with
		// its own flag values.
		db.addEvent(new Event(false, "Gestern", now - DAY, false, false));
		db.addEvent(new Event(true, "Abgelaufen", now - 2 * DAY, true, false));
		db.addEvent(new Event(false, "Rezept abholen", now + DAY, false, false));
		start();
		// After start, the event with id 2 is gone while the other two remain listed: the past one
		// first with the grey marker, the future one second with the orange marker.
		assertNull(db.getEvent(2));
		assertEquals(2, list().getCount());
		assertMarker(R.drawable.marker_grau_2x, row(0));
		assertMarker(R.drawable.marker_orange_2x, row(1));

		// a past to-do opens read-only as a to-do
		list().performItemClick(row(0), 0, 0);
		idle();
		assertTrue(((ToggleButton) activity.findViewById(R.id.todo)).isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.appointment)).isChecked());
		// Back closes the read-only editor and returns to the list, so the next row can be
		// clicked.
		activity.onBackPressed();
		idle();

		list().performItemClick(row(1), 1, 0);
		idle();
		assertEquals("Rezept abholen", ((TextView) activity.findViewById(R.id.title_edit)).getText().toString());
		// For an existing event the save button is hidden and only delete is offered.
		assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
		activity.findViewById(R.id.delete_event_btn).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Möchten Sie „Rezept abholen“ wirklich löschen?",
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// In this dialog the negative button carries out the delete: afterwards the database and
		// the list each hold one event.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(1, db.fetchAllEvents().size());
		assertEquals(1, list().getCount());
		// after the delete, Back leaves the list as it does after opening the calendar
		activity.onBackPressed();
		// Back from the list must finish the activity, the same as when no editor had been opened.
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEventComesBackFromAParcelAndEqualDatesCompareEqual() {
		// The parcel is rewound before reading. compareTo returns 0 for another event with the
		// same 1000 ms date, even though its id, type, title and flags differ.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new Event(7, true, "Zahnarzt", 1000L, true, false), 0);
		parcel.setDataPosition(0);
		Event read = parcel.readParcelable(Event.class.getClassLoader());
		assertEquals("Zahnarzt", read.getTitle());
		assertEquals(0, read.compareTo(new Event(false, "Apotheke", 1000L, false, false)));
	}

	@Test
	public void editorKeepsItsEventAndReportsSavesAfterARecreateOrASavedState() {
		db.addEvent(new Event(false, "Rezept abholen", System.currentTimeMillis() + DAY, false, false));
		ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
		activity = controller.get();
		list().performItemClick(row(0), 0, 0);
		idle();
		// recreate() destroys and rebuilds the activity as a configuration change does. The editor
		// must come back with the same event and with the header still hidden.
		activity = controller.recreate().get();
		idle();
		assertEquals("Rezept abholen", ((TextView) activity.findViewById(R.id.title_edit)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
		activity.findViewById(R.id.delete_event_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Deleting from the recreated editor empties the list, which shows that the recreated
		// editor still acts on the list behind it.
		assertEquals(0, list().getCount());

		// the add editor stays open while the state is saved; its save still returns to the list
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		// Pausing, saving state and resuming while the add editor is open must not lose the
		// editor: the save that follows still stores the entry, returns to the list and shows the
		// header.
		controller.pause().saveInstanceState(new Bundle()).resume();
		((TextView) activity.findViewById(R.id.title_edit)).setText("Impfung");
		activity.findViewById(R.id.save).performClick();
		idle();
		assertEquals(1, list().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
	}

	/**
	 * Builds the activity fresh through setup(), then runs whatever it posted while starting.
	 */
	private void start() {
		activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		idle();
	}

	/**
	 * The event has zero down and event times at position 0,0. Idling afterwards lets the dialog
	 * that the touch opens be shown.
	 */
	private void touch(int id) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/**
	 * Only rows currently laid out are children, so the position is a child index among the
	 * visible rows.
	 */
	private View row(int position) {
		idle();
		return list().getChildAt(position);
	}

	/**
	 * Compares the resource id that Robolectric records when a drawable is loaded.
	 */
	private static void assertMarker(int drawable, View row) {
		ImageView marker = (ImageView) row.findViewById(R.id.type);
		assertEquals(drawable, shadowOf(marker.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Runs every main-looper task that is due now, without advancing the clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
