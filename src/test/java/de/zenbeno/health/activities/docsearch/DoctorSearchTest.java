/*
 * Checks that each of the entry screen's three buttons starts the matching search screen, and that
 * the position search is started with the useLocationManager flag set to true.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.health.R;

@RunWith(RobolectricTestRunner.class)
public class DoctorSearchTest {

	@Test
	public void entryOpensTheThreeSearches() {
		DoctorSearchActivity activity = Robolectric.buildActivity(DoctorSearchActivity.class).setup().get();

		activity.findViewById(R.id.btn_position_search).performClick();
		// getNextStartedActivity removes the intent it returns, so each click below is checked
		// against its own intent in turn.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoctorRadiusSearchActivity.class.getName(), next.getComponent().getClassName());
		// A default of false means the flag must be set to true explicitly.
		assertTrue(next.getBooleanExtra("useLocationManager", false));

		activity.findViewById(R.id.btn_address_search).performClick();
		assertEquals(DoctorAddressSearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_name_search).performClick();
		assertEquals(DoctorNameSearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
