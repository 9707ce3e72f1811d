/*
 * Runs the doctor list against the server rule. It covers a radius search for one specialization,
 * a name search, a search with no hits and a device turn during a search. A last check uses the
 * adapter with no activity. Radius results list the programme partners first, under a heading that
 * names the specialization and the radius. Clicking a row starts the details screen with that
 * doctor as a Parcelable. The last test builds DoctorListRadiusSearchAdapter directly to check how
 * it reuses row views.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.adapter.DoctorListRadiusSearchAdapter;
import de.zenbeno.health.beans.Doctor;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DoctorListTest {

	@ClassRule
	public static final ExternalResource SERVER = StandIn.server();

	private static ListView search(Intent intent) throws Exception {
		return StandIn.resultList(DoctorListActivity.class, intent);
	}

	@Test
	public void radiusSearchListsTheProgrammePartnersFirst() throws Exception {
		// Specialization 10 is named Kardiologie in the row headings below, and latitude and
		// longitude are in E6 form.
		ListView list = search(new Intent().putExtra("radiusSearch", true).putExtra("latitude", 52520000)
				.putExtra("longitude", 13405000).putExtra("radius", "0-25").putExtra("specialization", 10));

		assertEquals(3, list.getAdapter().getCount());
		String[] names = { "Berger", "Schneider", "Keller" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Doctor) list.getAdapter().getItem(i)).getLastname());
		View first = list.getAdapter().getView(0, null, list);
		// Only the end of the title is compared.
		assertTrue(StandIn.text(first, R.id.title).endsWith("Anna Berger"));
		// The first row's heading ends in Kooperationsärzte, and the heading at row 2 has the same
		// text without it.
		assertEquals("Kardiologie im Umkreis von 0-25 km: Kooperationsärzte", StandIn.text(first, R.id.text_doctor));
		assertEquals(View.VISIBLE, first.findViewById(R.id.type).getVisibility());
		// The distance is shown with one decimal.
		assertEquals("1.1 km entfernt", StandIn.text(first, R.id.description));
		assertEquals("Kardiologie im Umkreis von 0-25 km", StandIn.text(list.getAdapter().getView(2, null, list), R.id.text_doctor));

		// Row 1 is Schneider, who is handed on as the doctor extra.
		shadowOf(list).performItemClick(1);
		Intent details = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(DoctorDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Schneider", ((Doctor) details.getParcelableExtra("doctor")).getLastname());
	}

	@Test
	public void nameSearchShowsZipAndCity() throws Exception {
		// The name is given in lower case and still finds one doctor, and name searches show zip
		// and city instead of a distance.
		ListView list = search(new Intent().putExtra("name", "braun").putExtra("city", "Dresden")
				.putExtra("specialization", 1).putExtra("unlimitedResult", true));

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("01067 Dresden", StandIn.text(list.getAdapter().getView(0, null, list), R.id.description));
	}

	@Test
	public void turningTheDeviceDuringTheSearchLeavesNoDialogOfTheOldScreen() throws Exception {
		// The helper's result is expected to be 1, as in the clinic list test.
		assertEquals(1, StandIn.turnDuringSearch(DoctorListActivity.class,
				new Intent().putExtra("name", "Unbekannt").putExtra("city", "").putExtra("specialization", 2)));
	}

	@Test
	public void searchWithoutResultNamesTheSpecialization() throws Exception {
		ListView list = search(new Intent().putExtra("name", "Unbekannt").putExtra("city", "")
				.putExtra("specialization", 2).putExtra("unlimitedResult", true));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Specialization 2 is named Augenheilkunde on the line after the newline.
		assertEquals("Ihre Suche nach „Unbekannt“ ergab keine Treffer.\nAugenheilkunde",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effect runs on the main looper before the screen is checked as finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((DoctorListActivity) list.getContext()).isFinishing());
	}

	@Test
	public void rowOfTheSpecialEntryRecycledForADoctorShowsTheDistance() {
		Doctor special = new Doctor();
		special.setPrename(RuntimeEnvironment.getApplication().getString(R.string.doctor_special_name));
		Doctor doctor = new Doctor();
		doctor.setPrename("Anna");
		DoctorListRadiusSearchAdapter adapter = new DoctorListRadiusSearchAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<Doctor>(Arrays.asList(special, doctor)), "Depression", "0-25");
		// The special entry's row is built first and then handed back as the view to reuse for the
		// doctor at position 1. getView must therefore make the description visible again instead
		// of keeping the state the special row left.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, adapter.getView(1, row, null).findViewById(R.id.description).getVisibility());
	}
}
