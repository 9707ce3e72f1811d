/*
 * Robolectric tests of the medical file screens, run against an EncryptedDBAdapter that setUp
 * opens with a password after resetting singletons. Static helpers, shared with the other medical
 * test classes, do three jobs: one stores a test person and reads that person back, one presses a
 * dialog button and drains the main looper, and one takes the next started intent, checks its
 * target class and builds that activity. The tests cover adding a person, with a question on back
 * while a field is empty, and dropping an incomplete entry. They also cover deleting a person
 * together with their images and shots, and saving general data, blood group and living will on
 * leaving, then reading them back.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.Immunization;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.VaccinationPlan;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MedicalFileTest {

	private EncryptedDBAdapter db;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		// The store must be open before any test adds or reads entries; the other medical test
		// classes open it the same way before calling person.
		db.open("secret password");
	}

	static MedContact person(EncryptedDBAdapter db) {
		MedContact contact = new MedContact();
		contact.setPrename("Max");
		contact.setName("Muster");
		contact.setBirthday("5.3.1990");
		db.addMedContact(contact);
		// Returns the row read back from the store by name and prename, not the bean built above,
		// so screens start with stored data.
		return db.getMedContact("Muster", "Max");
	}

	/** Dialog buttons hand their click to the main looper. */
	static void click(android.app.Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent carries its extras, such as "Contact", into the new
		// screen.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void addPersonAsksWhileAFieldIsEmptyAndListsTheCompleteEntry() {
		ActivityController<MedicalMainActivity> main = Robolectric.buildActivity(MedicalMainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.add);
		MedicalContactActivity add = next(main.get(), MedicalContactActivity.class);
		((EditText) add.findViewById(R.id.prename_edit)).setText("Max");
		((EditText) add.findViewById(R.id.name_edit)).setText("Muster");

		add.onBackPressed();
		// The positive answer keeps the user editing: the screen stays open and nothing is stored
		// while the birthday is empty.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(add.isFinishing());
		assertTrue(db.getMedContacts().isEmpty());

		// Focusing the birthday field opens the date picker fetched next.
		add.findViewById(R.id.birth_edit).requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the field shows "5.3.1990".
		picker.updateDate(1990, 2, 5);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("5.3.1990", ((EditText) add.findViewById(R.id.birth_edit)).getText().toString());
		add.onBackPressed();
		// With all three fields filled, back closes the screen without asking.
		assertTrue(add.isFinishing());

		// Pausing and resuming makes the list show the entry added meanwhile.
		main.pause().resume();
		ListView list = (ListView) main.get().findViewById(R.id.med_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contact_text);
		assertEquals("Max Muster", row.getText().toString());
	}

	@Test
	public void incompleteEntryCanBeDropped() {
		MedicalContactActivity add = Robolectric.buildActivity(MedicalContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.name_edit)).setText("Muster");
		add.onBackPressed();
		// The negative answer drops the entry and closes the screen.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(add.isFinishing());
		assertTrue(db.getMedContacts().isEmpty());
	}

	@Test
	public void tapOpensThePersonAndTrashDeletesItAfterAsking() {
		MedContact contact = person(db);
		String[] imageTables = { EncryptedDBAdapter.MED_ALLERGY_IMAGE_TABLE, EncryptedDBAdapter.MED_ORGAN_IMAGE_TABLE,
				EncryptedDBAdapter.MED_VAC_IMAGE_TABLE };
		for (String table : imageTables) {
			// One image per table, named after the table with "_1.jpg", so the check after
			// deletion covers all three tables.
			db.addImageFileName(contact, table + "_1.jpg", table);
		}
		// The first entry of the plan serves as the vaccine whose shot is stored here and looked
		// up again after deletion.
		VaccinationPlan tetanus = db.getVaccination(contact, 1).getVacList().get(0);
		Immunization shot = new Immunization();
		shot.setVaccinationDate(new Date());
		db.addImmunizazion(contact, tetanus, shot);
		MedicalMainActivity main = Robolectric.buildActivity(MedicalMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.med_list);
		// performItemClick needs a row view, so the adapter builds row 0 for it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MedicalFileOverviewActivity overview = next(main, MedicalFileOverviewActivity.class);

		shadowOf(overview).clickMenuItem(R.id.trash);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Max Muster"));
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.getMedContacts().isEmpty());
		assertTrue(overview.isFinishing());
		// a new person of the same name starts with no photos and no shots
		contact = person(db);
		for (String table : imageTables) {
			assertTrue(db.getImages(contact, table).isEmpty());
		}
		assertNull(db.getImmunization(contact, tetanus));
	}

	@Test
	public void generalDataIsSavedOnLeavingAndShownAgain() {
		MedContact contact = person(db);
		MedicalFileOverviewActivity overview = Robolectric.buildActivity(MedicalFileOverviewActivity.class,
				new Intent().putExtra("Contact", contact)).setup().get();
		overview.findViewById(R.id.btn_common_data).performClick();
		MedicalNewFileActivity file = next(overview, MedicalNewFileActivity.class);
		// the month that MedicalContactActivity wrote 1-based stays March
		assertEquals("5.3.1990", ((EditText) file.findViewById(R.id.birthday_text)).getText().toString());
		((EditText) file.findViewById(R.id.street_edit)).setText("Hauptstraße");
		((CheckBox) file.findViewById(R.id.chk_male)).setChecked(true);
		((CheckBox) file.findViewById(R.id.chk_female)).setChecked(true);

		file.findViewById(R.id.btn_blood_group).performClick();
		MedicalBloodGroupActivity blood = next(file, MedicalBloodGroupActivity.class);
		((EditText) blood.findViewById(R.id.blood_text)).setText("A");
		((EditText) blood.findViewById(R.id.resus_text)).setText("Rh+");
		blood.onBackPressed();
		// The blood group screen's result code and intent are handed back by hand to the request
		// the file screen made, which fills the button text.
		shadowOf(file).receiveResult(shadowOf(file).peekNextStartedActivityForResult().intent,
				shadowOf(blood).getResultCode(), shadowOf(blood).getResultIntent());
		assertEquals("A Rh+", ((Button) file.findViewById(R.id.btn_blood_group)).getText().toString());

		file.findViewById(R.id.btn_living_will).performClick();
		MedicalLivingWillActivity will = next(file, MedicalLivingWillActivity.class);
		((CheckBox) will.findViewById(R.id.chk_lw_exists)).setChecked(true);
		((EditText) will.findViewById(R.id.storage_text)).setText("Schreibtisch");
		will.onBackPressed();
		// The living will screen is left first, then the file screen; afterwards the stored
		// contact must hold both the birthday and the living will storage.
		file.onBackPressed();

		MedContact stored = db.getMedContact("Muster", "Max");
		assertEquals("5.3.1990", stored.getBirthday());
		assertEquals("Schreibtisch", stored.getLivingWillStorage());
		MedicalNewFileActivity again = Robolectric.buildActivity(MedicalNewFileActivity.class,
				new Intent().putExtra("Contact", contact)).setup().get();
		assertEquals("5.3.1990", ((EditText) again.findViewById(R.id.birthday_text)).getText().toString());
		assertEquals("Hauptstraße", ((EditText) again.findViewById(R.id.street_edit)).getText().toString());
		// Both boxes were ticked, female last, and only female comes back checked, so just one sex
		// is stored.
		assertTrue(((CheckBox) again.findViewById(R.id.chk_female)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_male)).isChecked());
		assertEquals("A Rh+", ((Button) again.findViewById(R.id.btn_blood_group)).getText().toString());
	}
}
