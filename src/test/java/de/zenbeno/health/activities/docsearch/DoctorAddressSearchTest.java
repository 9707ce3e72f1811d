/*
 * Covers the doctor address search: the form's dialogs for blank fields and bad zips, and the
 * radius screen that geocodes the joined address through the server rule. Geocoding answers later,
 * so both map tests wait with StandIn.idleUntil. One waits until the map has a centre, the other
 * until the not-found dialog shows. The radius screen is built once from the form's intent and
 * once from an intent made by hand.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.ui.maps.RoundedMapView;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DoctorAddressSearchTest {

	/**
	 * Started once for the class and shared by all three tests.
	 */
	@ClassRule
	public static final ExternalResource SERVER = StandIn.server();

	private static Intent submit(DoctorAddressSearchActivity activity, String street, String zip, String city) {
		((EditText) activity.findViewById(R.id.edit_street)).setText(street);
		((EditText) activity.findViewById(R.id.edit_zip)).setText(zip);
		((EditText) activity.findViewById(R.id.edit_city)).setText(city);
		activity.findViewById(R.id.btn_next).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads a view of the latest alert dialog by its id, and the tests pass android.R.id.message.
	 */
	private static String latestDialogText(int id) {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void blankFieldsOrABadZipShowTheirDialogs() {
		DoctorAddressSearchActivity activity = Robolectric.buildActivity(DoctorAddressSearchActivity.class).setup().get();

		// Fields that are blank or hold only a space get the address message.
		assertNull(submit(activity, " ", "", " "));
		assertEquals(activity.getString(R.string.doctor_search_address_dlg_message), latestDialogText(android.R.id.message));
		// A four-digit zip is refused with the postal message.
		assertNull(submit(activity, "Hauptstraße 1", "1067", "Dresden"));
		assertEquals(activity.getString(R.string.doctor_search_postal_dlg_message), latestDialogText(android.R.id.message));
		// An empty street with zip 00123 and a city also gets the postal message, not the address
		// one.
		assertNull(submit(activity, "", "00123", "Berlin"));
		assertEquals(activity.getString(R.string.doctor_search_postal_dlg_message), latestDialogText(android.R.id.message));
	}

	@Test
	public void addressIsGeocodedToTheStartPoint() throws Exception {
		DoctorAddressSearchActivity form = Robolectric.buildActivity(DoctorAddressSearchActivity.class).setup().get();
		Intent next = submit(form, "Prager Straße 10", "01067", "Dresden");
		assertEquals("Prager Straße 10 01067 Dresden", next.getStringExtra("searchAddress"));

		DoctorRadiusSearchActivity activity = Robolectric.buildActivity(DoctorRadiusSearchActivity.class, next).setup().get();
		final RoundedMapView map = (RoundedMapView) activity.findViewById(R.id.mapview);
		// The centre's latitude stays 0 until geocoding has answered.
		StandIn.idleUntil(() -> map.getMapView().getMapCenter().getLatitudeE6() != 0);
		GeoPoint center = map.getMapView().getMapCenter();
		// 51055000 and 13730000 in E6 form are 51.055 and 13.73 degrees.
		assertEquals(51055000, center.getLatitudeE6());
		assertEquals(13730000, center.getLongitudeE6());

		activity.findViewById(R.id.btn_start_search).performClick();
		// Starting the search hands the geocoded latitude on as an int extra, and 0 is the default
		// if it is missing.
		assertEquals(51055000, shadowOf(activity).getNextStartedActivity().getIntExtra("latitude", 0));
	}

	@Test
	public void unknownAddressShowsTheNotFoundDialog() throws Exception {
		// Built straight from an intent, skipping the form, with an address the geocoder does not
		// find.
		Intent intent = new Intent().putExtra("searchAddress", "Am Weg 1 99999 Nirgendwo");
		DoctorRadiusSearchActivity activity = Robolectric.buildActivity(DoctorRadiusSearchActivity.class, intent).setup().get();
		final String notFound = activity.getString(R.string.doctor_search_start_dlg_search_error_msg2);

		StandIn.idleUntil(() -> {
			// The dialog may not exist yet, so a null dialog or message keeps the wait going.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
			return message != null && notFound.equals(message.getText().toString());
		});
	}
}
