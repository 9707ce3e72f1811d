/*
 * Each test starts from fresh singletons and a set-up EmergencyCallActivity. numbers() idles and
 * returns the list fragment's list in R.id.content. openCountryDialog clicks the country button
 * and returns the list in the dialog it opens. pick simulates a tap on a row. The tests check the
 * current country's mark, that the numbers list is kept after a pick, that the chosen country is
 * read back by a new activity, and which confirm button places the call.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.dialogs.EmergencyCallListViewDialog;

/**
 * Wheel feature 0: the emergency numbers of the saved country, the country dialog and the call.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyCallTest {

	private EmergencyCallActivity activity;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		activity = Robolectric.buildActivity(EmergencyCallActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView numbers() {
		idle();
		// Idling first lets a fragment commit or list refresh that a country pick posted take
		// effect before the list is read.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).getListView();
	}

	private ListView openCountryDialog() {
		activity.findViewById(R.id.btn_country).performClick();
		EmergencyCallListViewDialog dialog = (EmergencyCallListViewDialog) ShadowDialog.getLatestDialog();
		return (ListView) dialog.findViewById(R.id.list);
	}

	private static void pick(ListView list, int position) {
		// Passes a newly inflated row as the clicked view, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void savedCountryIsShownAndAnotherOneIsPickedFromTheDialog() {
		assertEquals("Land: Deutschland (ändern)", ((Button) activity.findViewById(R.id.btn_country)).getText().toString());
		ListView list = numbers();
		assertEquals(3, list.getCount());
		assertEquals("Polizei 110", list.getAdapter().getItem(0));

		ListView countries = openCountryDialog();
		assertEquals(5, countries.getCount());
		View germany = countries.getAdapter().getView(2, null, countries);
		assertEquals("Deutschland", ((TextView) germany.findViewById(R.id.name)).getText().toString());
		// Only the saved country's row shows the selected mark; row 0 has it gone.
		assertEquals(View.VISIBLE, germany.findViewById(R.id.selected).getVisibility());
		assertEquals(View.GONE, countries.getAdapter().getView(0, null, countries).findViewById(R.id.selected).getVisibility());
		pick(countries, 2);
		// Picking the already selected country keeps the very same list view instance.
		assertSame(list, numbers());

		// Italy is the last country of the plist: its last service must come once only.
		pick(openCountryDialog(), 4);
		assertEquals("Land: Italien (ändern)", ((Button) activity.findViewById(R.id.btn_country)).getText().toString());
		assertEquals(4, numbers().getCount());
		// A new activity reads the saved country back, so its first number is now the one for the
		// chosen country.
		activity = Robolectric.buildActivity(EmergencyCallActivity.class).setup().get();
		assertEquals("Polizei 113", numbers().getAdapter().getItem(0));
	}

	@Test
	public void serviceIsCalledAfterTheConfirmDialog() {
		ListView list = numbers();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notruf Feuerwehr und Rettungsdienst", shadowOf(dialog).getTitle().toString());
		assertEquals("Möchten Sie den Notruf Feuerwehr und Rettungsdienst unter der Nummer 112 anrufen?\n\n"
				+ "Bei Brand, Unfall und lebensbedrohlicher Erkrankung.", shadowOf(dialog).getMessage().toString());
		// The positive button only closes the dialog: no activity is started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button places the call, as an ACTION_CALL intent whose tel: URI carries the
		// number of the tapped row.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getDataString());

		// with no app that places calls, the user is told to dial the number
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric refuses to start an intent that no activity
		// resolves. The test then expects a toast that names the number instead of a call.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.emergency_call_no_app, "110"), ShadowToast.getTextOfLatestToast());
	}
}
