/*
 * Runs the clinic list against the server rule for a radius search, a name search, a search with
 * no hits and a device turn during a search. StandIn.resultList starts the list for an intent and
 * returns its ListView. The rows are then read from fresh adapter views. A radius search puts the
 * cooperating clinics first under their own heading with a distance shown. Clicking a row starts
 * the details screen with that clinic as a Parcelable.
 */
package de.zenbeno.health.activities.clinicsearch;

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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.docsearch.StandIn;
import de.zenbeno.health.beans.Clinic;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ClinicListTest {

	@ClassRule
	public static final ExternalResource SERVER = StandIn.server();

	private static ListView search(Intent intent) throws Exception {
		// The activity behind the list is reached later through list.getContext().
		return StandIn.resultList(ClinicListActivity.class, intent);
	}

	@Test
	public void radiusSearchListsTheCooperatingClinicsFirst() throws Exception {
		// Coordinates are in E6 form, and the radius is passed as a range string.
		ListView list = search(new Intent().putExtra("radiusSearch", true).putExtra("latitude", 52520000)
				.putExtra("longitude", 13405000).putExtra("radius", "0-25"));

		// The order of the names is asserted, not just which names appear.
		String[] names = { "Klinikum Berlin-Mitte", "Waldklinik Zehlendorf", "St.-Marien-Krankenhaus" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], StandIn.text(list.getAdapter().getView(i, null, list), R.id.title));
		View first = list.getAdapter().getView(0, null, list);
		// The cooperating heading puts the radius first, while the heading for the other clinics
		// at row 2 puts it last.
		assertEquals("(Umkreis 0-25 km) Kooperationskliniken", StandIn.text(first, R.id.text_clinic));
		assertEquals(View.VISIBLE, first.findViewById(R.id.type).getVisibility());
		assertEquals("1.8 km entfernt", StandIn.text(first, R.id.description));
		assertEquals("Kliniken (Umkreis 0-25 km)", StandIn.text(list.getAdapter().getView(2, null, list), R.id.text_clinic).trim());

		// Row 2, under the Kliniken heading, is the one clicked.
		shadowOf(list).performItemClick(2);
		Intent details = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ClinicDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("St.-Marien-Krankenhaus", ((Clinic) details.getParcelableExtra("clinic")).getName());
	}

	@Test
	public void nameSearchWithoutNameListsTheCityWithZipAndCity() throws Exception {
		// An empty name with a city still searches, and each row then shows zip and city as its
		// description instead of a distance.
		ListView list = search(new Intent().putExtra("name", "").putExtra("city", "Dresden")
				.putExtra("unlimitedResult", true));

		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Universitätsklinikum Dresden", StandIn.text(first, R.id.title));
		assertEquals("01307 Dresden", StandIn.text(first, R.id.description));
		assertEquals("01129 Dresden", StandIn.text(list.getAdapter().getView(1, null, list), R.id.description));
	}

	@Test
	public void turningTheDeviceDuringTheSearchLeavesNoDialogOfTheOldScreen() throws Exception {
		// The helper's result is expected to be 1 for this search, which finds nothing.
		assertEquals(1, StandIn.turnDuringSearch(ClinicListActivity.class,
				new Intent().putExtra("name", "Unbekannt").putExtra("city", "")));
	}

	@Test
	public void searchWithoutResultShowsTheDialogAndCloses() throws Exception {
		ListView list = search(new Intent().putExtra("name", "Unbekannt").putExtra("city", ""));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing follows the newline here, whereas the doctor list puts the specialization there.
		assertEquals("Ihre Suche nach „Unbekannt“ ergab keine Treffer.\n",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effect runs on the main looper before the test checks that the screen is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ClinicListActivity) list.getContext()).isFinishing());
	}
}
