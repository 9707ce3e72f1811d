/*
 * Robolectric tests of the allergy pass and the organ donor card, both MedicalPhotoBaseActivity
 * pages started with the stored test person. takePhoto clicks the photo button and checks that an
 * image capture intent was started for a result. It then answers with a 40×30 bitmap in the "data"
 * extra and pauses and resumes the page. The tests check the image names in the store and the
 * files on disk, and notes kept apart for each person. They also check that tapping a photo opens
 * it in an ImageViewDialog and that a long press with confirmation deletes it.
 */
package de.zenbeno.health.activities;

import static de.zenbeno.health.activities.MedicalFileTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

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
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.dialogs.ImageViewDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MedicalPhotoTest {

	private EncryptedDBAdapter db;
	private MedContact contact;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.open("secret password");
		contact = MedicalFileTest.person(db);
	}

	/** Takes a photo on the page as the camera hands it back, and reopens the page. */
	private <T extends MedicalPhotoBaseActivity> ActivityController<T> takePhoto(Class<T> page) {
		ActivityController<T> controller = Robolectric.buildActivity(page,
				new Intent().putExtra("Contact", contact)).setup();
		controller.get().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(controller.get()).receiveResult(camera, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		return controller.pause().resume();
	}

	@Test
	public void allergyPassKeepsNotesAndTakesOpensAndDeletesPhotos() {
		ActivityController<MedicalAllergyPassActivity> page = takePhoto(MedicalAllergyPassActivity.class);
		// Image names are the table name with "_" and a running number from 1.
		assertEquals(Arrays.asList("allergy_images_1.jpg"), db.getImages(contact, "allergy_images"));
		assertTrue(page.get().getFileStreamPath("allergy_images_1.jpg").exists());
		((EditText) page.get().findViewById(R.id.notes_edit)).setText("Penicillin");
		// Pausing saves the notes, which a fresh page then shows.
		page.pause().resume();
		MedicalAllergyPassActivity again = Robolectric.buildActivity(MedicalAllergyPassActivity.class,
				new Intent().putExtra("Contact", contact)).setup().get();
		assertEquals("Penicillin", ((EditText) again.findViewById(R.id.notes_edit)).getText().toString());

		GridView grid = (GridView) again.findViewById(R.id.image_grid);
		assertEquals(1, grid.getAdapter().getCount());
		// Only the position is given, with no view; the dialog must still get a drawable.
		grid.performItemClick(null, 0, 0);
		ImageViewDialog shown = (ImageViewDialog) ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) shown.findViewById(R.id.image)).getDrawable());

		// The long-click listener is called directly for position 0, and confirming must remove
		// both the store entry and the file.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.getImages(contact, "allergy_images").isEmpty());
		assertFalse(again.getFileStreamPath("allergy_images_1.jpg").exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void notesBelongToTheirContact() {
		MedContact other = new MedContact();
		other.setPrename("Erika");
		other.setName("Muster");
		for (Class<? extends MedicalPhotoBaseActivity> page : Arrays.asList(MedicalAllergyPassActivity.class, MedicalOrganDonorActivity.class)) {
			ActivityController<? extends MedicalPhotoBaseActivity> first = Robolectric.buildActivity(page, new Intent().putExtra("Contact", contact)).setup();
			((EditText) first.get().findViewById(R.id.notes_edit)).setText("Penicillin");
			// Only the first page is paused, so its notes are saved; a page for another person
			// must still start empty.
			first.pause();
			MedicalPhotoBaseActivity second = Robolectric.buildActivity(page, new Intent().putExtra("Contact", other)).setup().get();
			assertEquals("", ((EditText) second.findViewById(R.id.notes_edit)).getText().toString());
		}
	}

	@Test
	public void organDonorCardKeepsItsPhotosInTheOrganTable() {
		takePhoto(MedicalOrganDonorActivity.class);
		// A second photo on the same page gets the next number, "_2".
		takePhoto(MedicalOrganDonorActivity.class);
		assertEquals(Arrays.asList("organ_images_1.jpg", "organ_images_2.jpg"),
				db.getImages(contact, EncryptedDBAdapter.MED_ORGAN_IMAGE_TABLE));
		// Organ donor photos must not appear in the allergy table.
		assertEquals(Collections.emptyList(), db.getImages(contact, "allergy_images"));
	}
}
