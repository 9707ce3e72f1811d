/*
 * Drives the vaccination card end to end under Robolectric, starting from a contact stored in a
 * freshly opened encrypted database. The contact is opened in the medical file overview, and from
 * there the card, the plan list of one disease and the details screen of one shot are started.
 * Each screen is built from the intent that the screen before it recorded. A shot is saved,
 * checked on the card and in the plan list, reopened with its stored values and deleted, and the
 * deletion is then read straight from the database. The lists show new data only after their
 * controller is paused and resumed, which is how the test makes them reload after a save.
 */
package de.zenbeno.health.activities;

import static de.zenbeno.health.activities.MedicalFileTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.VaccinationPlan;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.dialogs.InfoDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VaccinationCardTest {

	/**
	 * Kept so the last assertion can read the stored vaccination from the database after the
	 * screens have changed it.
	 */
	private EncryptedDBAdapter db;
	private MedContact contact;

	@Before
	public void setUp() throws Exception {
		// Runs before getInstance, so any singleton state left by an earlier test is cleared
		// before the database adapter is fetched.
		Singletons.reset();
		db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.open("secret password");
		// Stores the test person and returns it, and it is handed to the overview screen as the
		// Contact extra.
		contact = MedicalFileTest.person(db);
	}

	/**
	 * Builds a fresh row for the position with no view to reuse and reads one TextView from it, so
	 * it also works for rows that are not on screen.
	 */
	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger's tap on a shown row: the list clicks only the rows that its adapter enables. */
	private static void tap(ListView list, int position) {
		// Children are counted from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition, and a row that is not shown gives null here.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch lands in the middle of the row, in the list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The list answers the touch with work it posts to the main looper, so the looper is run
		// forward before the caller looks for a started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void shotIsStoredShownAsTakenAndDeleted() {
		// The overview needs the contact in its intent, and the card is reached through the
		// overview's button instead of being built directly.
		MedicalFileOverviewActivity overview = Robolectric.buildActivity(MedicalFileOverviewActivity.class,
				new Intent().putExtra("Contact", contact)).setup().get();
		overview.findViewById(R.id.btn_vaccination_card).performClick();
		// Building from the recorded intent hands the extras the app set straight to the next
		// screen.
		ActivityController<VaccinationActivity> card = Robolectric.buildActivity(VaccinationActivity.class,
				shadowOf(overview).getNextStartedActivity()).setup();
		shadowOf(card.get()).clickMenuItem(R.id.info);
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
		ListView vaccinations = (ListView) card.get().findViewById(R.id.vac_list);
		// Eight rows before any shot is given, and nine once one shot is saved.
		assertEquals(8, vaccinations.getAdapter().getCount());
		// none given: sorted by title, Tetanus is the last of the seven
		assertEquals("Tetanus", text(vaccinations, 7, R.id.disease_text));
		// performItemClick calls the item listener without going through touch handling.
		vaccinations.performItemClick(null, 7, 0);

		ActivityController<VaccinationSubListActivity> plans = Robolectric.buildActivity(
				VaccinationSubListActivity.class, shadowOf(card.get()).getNextStartedActivity()).setup();
		ListView planList = (ListView) plans.get().findViewById(R.id.vac_list);
		// the heading row opens nothing
		tap(planList, 0);
		// Null means the tap on row 0 started nothing.
		assertNull(shadowOf(plans.get()).getNextStartedActivity());
		tap(planList, 1);
		// Row 1 is the first plan below the heading, and next() returns the details screen built
		// from what the plan list started.
		VaccinationDetailsActivity shot = next(plans.get(), VaccinationDetailsActivity.class);
		((DatePicker) shot.findViewById(R.id.vac_date)).updateDate(2020, 0, 15);
		((EditText) shot.findViewById(R.id.charge_edit)).setText("AB12");
		((EditText) shot.findViewById(R.id.doc_edit)).setText("Dr. Muster");
		((EditText) shot.findViewById(R.id.vaccine_edit)).setText("Tetanol");
		shot.findViewById(R.id.btn_save).performClick();
		// Saving finishes the details screen.
		assertTrue(shot.isFinishing());

		// with the first shot taken, the second one may be entered
		plans.pause().resume();
		// The plan list is paused and resumed first so it reloads with the saved shot, and row 2
		// then carries the plan titled 2. Impfung in its intent.
		planList.performItemClick(null, 2, 0);
		Intent second = shadowOf(plans.get()).getNextStartedActivity();
		assertEquals("2. Impfung", ((VaccinationPlan) second.getSerializableExtra("VaccinationPlan")).getPlanTitle());

		// Resuming the card reloads it, so the count rises from eight to nine and the disease that
		// has a shot now sits at position 1 with its date.
		card.pause().resume();
		assertEquals(9, vaccinations.getAdapter().getCount());
		assertEquals("Tetanus", text(vaccinations, 1, R.id.disease_text));
		assertEquals("15.03.2020", text(vaccinations, 1, R.id.vac_date_text));

		// Reopening row 1 shows the saved shot with its batch and day filled in.
		planList.performItemClick(null, 1, 0);
		VaccinationDetailsActivity again = next(plans.get(), VaccinationDetailsActivity.class);
		assertEquals("AB12", ((EditText) again.findViewById(R.id.charge_edit)).getText().toString());
		assertEquals(15, ((DatePicker) again.findViewById(R.id.vac_date)).getDayOfMonth());
		// After the delete, the first entry of the list that db.getVaccination returns for the
		// contact and 1 holds no immunization.
		again.findViewById(R.id.btn_delete).performClick();
		assertNull(db.getVaccination(contact, 1).getVacList().get(0).getImmunization());
	}
}
