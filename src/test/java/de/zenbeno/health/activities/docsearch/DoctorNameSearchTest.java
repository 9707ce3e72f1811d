/*
 * Drives the name search screen under Robolectric. Without a name, the next button only shows a
 * dialog and starts nothing. Once a name and a specialization are set, it starts
 * DoctorListActivity with the inputs as extras. The assertions show that city and name are trimmed
 * and that the request is flagged as a non-radius, unlimited search.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;

@RunWith(RobolectricTestRunner.class)
public class DoctorNameSearchTest {

	@Test
	public void nameIsRequiredThenTheListOpensInNameMode() {
		DoctorNameSearchActivity activity = Robolectric.buildActivity(DoctorNameSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_city)).setText("Berlin ");
		activity.findViewById(R.id.btn_next).performClick();
		// A null next activity means the click was refused because the name field is still empty;
		// the dialog message checked next gives the reason.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.doctor_name_search_dlg_message), ((TextView) ShadowAlertDialog
				.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

		((EditText) activity.findViewById(R.id.edit_name)).setText(" Keller");
		activity.findViewById(R.id.btn_choose_specialization).performClick();
		// Picks the entry at index 10 of the specialization list; the same index must come back as
		// the specialization extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		assertEquals("Kardiologie", ((Button) activity.findViewById(R.id.btn_choose_specialization)).getText().toString());
		activity.findViewById(R.id.btn_next).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoctorListActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes this fail if the extra is missing, so the extra must be
		// present and false; the unlimitedResult check below uses a false default the same way.
		assertFalse(next.getBooleanExtra("radiusSearch", true));
		assertEquals("Keller", next.getStringExtra("name"));
		assertEquals("Berlin", next.getStringExtra("city"));
		assertEquals(10, next.getIntExtra("specialization", -1));
		assertTrue(next.getBooleanExtra("unlimitedResult", false));
	}
}
