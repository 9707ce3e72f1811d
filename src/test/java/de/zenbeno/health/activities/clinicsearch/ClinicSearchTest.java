/*
 * Checks that the clinic search entry screen starts the address search from one button and the
 * name search from the other, each read from the intent the shadow recorded.
 */
package de.zenbeno.health.activities.clinicsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.health.R;

@RunWith(RobolectricTestRunner.class)
public class ClinicSearchTest {

	@Test
	public void entryOpensTheAddressAndTheNameSearch() {
		ClinicSearchActivity activity = Robolectric.buildActivity(ClinicSearchActivity.class).setup().get();

		activity.findViewById(R.id.btn_address_search).performClick();
		assertEquals(ClinicAddressSearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// getNextStartedActivity takes each intent off the queue, so this call returns the second
		// click's intent.
		activity.findViewById(R.id.btn_name_search).performClick();
		assertEquals(ClinicNameSearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
