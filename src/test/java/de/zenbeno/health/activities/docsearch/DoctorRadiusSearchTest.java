/*
 * Exercises the radius search screen. A simulated location recentres the map and feeds latitude
 * and longitude into the list request. Ten seconds without a position shows an error dialog, and
 * an address that yields no start point blocks the search. Pausing and resuming keeps a position
 * search alive. Time is driven through the main looper's shadow, except in the geocoding case,
 * which sleeps and idles in a loop.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.zenbeno.health.R;
import de.zenbeno.health.ui.maps.RoundedMapView;

@RunWith(RobolectricTestRunner.class)
public class DoctorRadiusSearchTest {

	/**
	 * Opens the screen with the same useLocationManager extra that DoctorSearchActivity sets for
	 * its position button, so the screen asks the LocationManager for the position.
	 */
	private DoctorRadiusSearchActivity start() {
		Intent intent = new Intent().putExtra("useLocationManager", true);
		return Robolectric.buildActivity(DoctorRadiusSearchActivity.class, intent).setup().get();
	}

	@Test
	public void firstFixIsTheStartOfTheSearch() {
		DoctorRadiusSearchActivity activity = start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.405);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The shadow manager delivers the location to registered listeners; idling the main looper
		// then runs any work they posted before the map is read.
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		GeoPoint center = ((RoundedMapView) activity.findViewById(R.id.mapview)).getMapView().getMapCenter();
		// GeoPoint holds microdegrees: 52.52 × 1,000,000 = 52520000 and 13.405 × 1,000,000 =
		// 13405000.
		assertEquals(52520000, center.getLatitudeE6());
		assertEquals(13405000, center.getLongitudeE6());
		// Once a position has arrived, the latest alert dialog, such as the progress dialog of the
		// search, must no longer be showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		activity.findViewById(R.id.btn_choose_radius).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Index 1 of the radius list shows as "0-10 km" on the button and is passed on as the
		// string "0-10" in the radius extra.
		assertEquals("0-10 km", ((Button) activity.findViewById(R.id.btn_choose_radius)).getText().toString());
		activity.findViewById(R.id.btn_choose_specialization).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		assertEquals("Kardiologie", ((Button) activity.findViewById(R.id.btn_choose_specialization)).getText().toString());

		activity.findViewById(R.id.btn_start_search).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoctorListActivity.class.getName(), next.getComponent().getClassName());
		Bundle b = next.getExtras();
		assertEquals(true, b.getBoolean("radiusSearch"));
		// The start point goes out as the same microdegree integers the map centre holds.
		assertEquals(52520000, b.getInt("latitude"));
		assertEquals(13405000, b.getInt("longitude"));
		assertEquals("0-10", b.getString("radius"));
		assertEquals(10, b.getInt("specialization"));
	}

	@Test
	public void noFixIn10SecondsShowsTheErrorDialog() {
		DoctorRadiusSearchActivity activity = start();
		// idleFor moves the paused looper's clock ahead by 10 s and runs everything due in that
		// span, so a delayed timeout fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.doctor_search_start_dlg_search_error_msg),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void geocodingWithoutNetworkShowsTheErrorAndGivesNoStartPoint() throws Exception {
		// An address extra replaces the location flag, so the screen must resolve the text to a
		// start point instead of asking for a position.
		DoctorRadiusSearchActivity activity = Robolectric.buildActivity(DoctorRadiusSearchActivity.class,
				new Intent().putExtra("searchAddress", "Prager Straße 10 01067 Dresden")).setup().get();
		// The lookup finishes off the main thread, so the loop sleeps and idles in 50 ms steps
		// until no progress dialog is the latest showing one, and fails after about 10 s.
		StandIn.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		assertEquals(activity.getString(R.string.doctor_search_start_dlg_search_error_msg2),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		// With no start point, starting the search must not open the list.
		activity.findViewById(R.id.btn_start_search).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void returningWithinTheTimeOutKeepsTheNewSearchRunning() {
		ActivityController<DoctorRadiusSearchActivity> screen = Robolectric.buildActivity(DoctorRadiusSearchActivity.class,
				new Intent().putExtra("useLocationManager", true)).setup();
		// The screen is paused and resumed 5 s into the first search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		screen.pause().resume();
		// Taken right after the resume, so it is the dialog of the resumed search.
		Dialog progress = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// 11 s have passed since the first start but only 6 s since the resume, so the dialog
		// still showing means no 10 s timeout from before the pause closed it.
		assertTrue(progress.isShowing());
	}
}
