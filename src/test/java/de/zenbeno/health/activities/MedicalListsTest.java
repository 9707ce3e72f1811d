/*
 * Robolectric tests of two list screens in a person's medical file, each started with the stored
 * test person in its "Contact" extra. Diseases are added through a dialog with a text field and
 * removed by a row's delete control. Medications are added and edited on their own screen, and the
 * list is reloaded by pausing and resuming it. After each step, the tests check both the store and
 * the adapter's count.
 */
package de.zenbeno.health.activities;

import static de.zenbeno.health.activities.MedicalFileTest.click;
import static de.zenbeno.health.activities.MedicalFileTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

@RunWith(RobolectricTestRunner.class)
public class MedicalListsTest {

	private EncryptedDBAdapter db;
	private MedContact contact;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.open("secret password");
		contact = MedicalFileTest.person(db);
	}

	@Test
	public void diseaseIsAddedThroughTheDialogAndRemovedByItsDeleteControl() {
		MedicalDiseasesActivity diseases = Robolectric.buildActivity(MedicalDiseasesActivity.class,
				new Intent().putExtra("Contact", contact)).setup().get();
		shadowOf(diseases).clickMenuItem(R.id.add);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Asthma");
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Asthma", db.getDiseases(contact).get(0));

		ListView list = (ListView) diseases.findViewById(R.id.med_list);
		assertEquals(1, list.getAdapter().getCount());
		// The delete control must remove the entry from the store and from the adapter with no
		// further question.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		assertTrue(db.getDiseases(contact).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void medicationIsAddedEditedAndDeleted() {
		ActivityController<MedicalMedicationActivity> medication = Robolectric.buildActivity(
				MedicalMedicationActivity.class, new Intent().putExtra("Contact", contact)).setup();
		shadowOf(medication.get()).clickMenuItem(R.id.add);
		MedicalNewMedicationActivity add = next(medication.get(), MedicalNewMedicationActivity.class);
		((EditText) add.findViewById(R.id.med_name_edit)).setText("Ibuprofen");
		((EditText) add.findViewById(R.id.med_dose_edit)).setText("400 mg");
		add.onBackPressed();

		// Pausing and resuming reloads the list, so the new medication shows up.
		medication.pause().resume();
		ListView list = (ListView) medication.get().findViewById(R.id.med_list);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.time_text);
		assertEquals("Ibuprofen (400 mg)", row.getText().toString());
		// Tapping a row opens the same edit screen filled with that medication.
		list.performItemClick(row, 0, 0);
		MedicalNewMedicationActivity edit = next(medication.get(), MedicalNewMedicationActivity.class);
		assertEquals("400 mg", ((EditText) edit.findViewById(R.id.med_dose_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.med_dose_edit)).setText("600 mg");
		edit.onBackPressed();
		// Editing updates the stored medication in place instead of adding a second one.
		assertEquals(1, db.getMedications(contact).size());
		assertEquals("600 mg", db.getMedications(contact).get(0).getDose());

		// The list is reloaded so that the adapter holds the edited entry before it is deleted.
		medication.pause().resume();
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		assertTrue(db.getMedications(contact).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}
}
