/*
 * Checks the online companion screen. It shows its title, and with a network present a tile starts
 * a browser view of the page URL held in resources. With no active network a tile starts nothing,
 * shows the offline message in an alert, and leaves OnlineCompanionFragment in place.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.activities.OnlineCompanionActivity;

@RunWith(RobolectricTestRunner.class)
public class OnlineCompanionTest {

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
	}

	@Test
	public void tilesOpenTheirPageOnlineAndTellWhenOffline() {
		OnlineCompanionActivity activity = Robolectric.buildActivity(OnlineCompanionActivity.class).setup().get();
		assertEquals("Online-Begleiter", activity.getSupportActionBar().getTitle().toString());

		activity.findViewById(R.id.tile_holiday).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(activity.getString(R.string.url_onlinecompanion_holiday), web.getDataString());

		// Clearing the active network makes the next tile see the device as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.tile_rateinfo).performClick();
		// Idling runs the posted work, so the alert exists before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// While offline the content stays on OnlineCompanionFragment instead of switching to the
		// tile's page.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OnlineCompanionFragment);
		assertEquals(activity.getString(R.string.online_begleiter_offline_message), ((TextView) ShadowAlertDialog
				.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}
}
