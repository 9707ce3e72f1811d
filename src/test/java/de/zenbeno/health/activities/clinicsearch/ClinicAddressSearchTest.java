/*
 * Walks through the clinic address search. The form checks street, zip and city and shows a dialog
 * for each kind of bad input, and a valid address opens the radius screen with the three fields
 * joined by spaces. The radius screen geocodes that address through the server rule and the answer
 * comes later, so the test idles until the map has a centre before reading it. It then picks a
 * radius and checks the extras handed to the clinic list.
 */
package de.zenbeno.health.activities.clinicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import de.zenbeno.health.activities.docsearch.StandIn;
import de.zenbeno.health.ui.maps.RoundedMapView;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ClinicAddressSearchTest {

	/**
	 * Started once for the whole class.
	 */
	@ClassRule
	public static final ExternalResource SERVER = StandIn.server();

	/**
	 * Returns the intent the click started, or null when the form refused the input and showed a
	 * dialog instead.
	 */
	private static Intent submit(ClinicAddressSearchActivity activity, String street, String zip, String city) {
		((EditText) activity.findViewById(R.id.edit_street)).setText(street);
		((EditText) activity.findViewById(R.id.edit_zip)).setText(zip);
		((EditText) activity.findViewById(R.id.edit_city)).setText(city);
		activity.findViewById(R.id.btn_next).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String dialogMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void addressIsCheckedGeocodedAndSearchedWithinTheRadius() throws Exception {
		ClinicAddressSearchActivity form = Robolectric.buildActivity(ClinicAddressSearchActivity.class).setup().get();
		// A street of one space counts as blank, so nothing starts.
		assertNull(submit(form, " ", "", ""));
		assertEquals(form.getString(R.string.doctor_search_address_dlg_message), dialogMessage());
		// A zip of 00178 is refused with the postal message, even though a city is given.
		assertNull(submit(form, "", "00178", "Berlin"));
		assertEquals(form.getString(R.string.doctor_search_postal_dlg_message), dialogMessage());
		Intent next = submit(form, "Alexanderplatz 1", "10178", "Berlin");
		assertEquals(ClinicRadiusSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Alexanderplatz 1 10178 Berlin", next.getStringExtra("searchAddress"));

		ClinicRadiusSearchActivity activity = Robolectric.buildActivity(ClinicRadiusSearchActivity.class, next).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_choose_specialization).getVisibility());
		final RoundedMapView map = (RoundedMapView) activity.findViewById(R.id.mapview);
		// The centre's latitude stays 0 until geocoding has answered, and 52521900 in E6 form is
		// 52.5219 degrees.
		StandIn.idleUntil(() -> map.getMapView().getMapCenter().getLatitudeE6() != 0);
		GeoPoint center = map.getMapView().getMapCenter();
		assertEquals(52521900, center.getLatitudeE6());
		assertEquals(1, map.getMapView().getOverlays().size());

		activity.findViewById(R.id.btn_choose_radius).performClick();
		// Item 0 of the radius dialog is the 0-5 km range, as the radius extra checked below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		activity.findViewById(R.id.btn_start_search).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClinicListActivity.class.getName(), list.getComponent().getClassName());
		Bundle b = list.getExtras();
		// The list gets the map centre, not the typed address, with radiusSearch set.
		assertEquals(true, b.getBoolean("radiusSearch"));
		assertEquals(52521900, b.getInt("latitude"));
		assertEquals(center.getLongitudeE6(), b.getInt("longitude"));
		assertEquals("0-5", b.getString("radius"));
	}
}
