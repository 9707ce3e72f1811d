/*
 * Checks that the clinic name search refuses an empty name with a dialog. Otherwise it opens the
 * clinic list in name mode with the name trimmed, an empty city and no result limit.
 */
package de.zenbeno.health.activities.clinicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;

@RunWith(RobolectricTestRunner.class)
public class ClinicNameSearchTest {

	@Test
	public void nameIsRequiredThenTheListOpensInNameMode() {
		ClinicNameSearchActivity activity = Robolectric.buildActivity(ClinicNameSearchActivity.class).setup().get();
		activity.findViewById(R.id.btn_next).performClick();
		// With an empty name no activity starts, only the dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.doctor_name_search_dlg_message), ((TextView) ShadowAlertDialog
				.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

		((EditText) activity.findViewById(R.id.edit_name)).setText("Klinikum ");
		activity.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClinicListActivity.class.getName(), next.getComponent().getClassName());
		// The default passed is true, so the check fails if the extra is missing as well as if it
		// is true.
		assertFalse(next.getBooleanExtra("radiusSearch", true));
		// The trailing space typed into the field is gone in the extra.
		assertEquals("Klinikum", next.getStringExtra("name"));
		assertEquals("", next.getStringExtra("city"));
		assertTrue(next.getBooleanExtra("unlimitedResult", false));
	}
}
