package de.zenbeno.health.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;

/**
 * Organ donor card: notes live in the "notes" preferences under "organ_notes_" and the contact's
 * name and prename, and images in the "organ_images" table.
 */
public class MedicalOrganDonorActivity extends MedicalPhotoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_med_organ));
        notesText.setText(getSharedPreferences("notes", MODE_PRIVATE).getString("organ_notes_" + contact.getName() + "_" + contact.getPrename(), ""));
        descText.setText(getString(R.string.med_organ_description));
    }

    @Override
    public void storeNotes(String notes) {
        getSharedPreferences("notes", MODE_PRIVATE).edit().putString("organ_notes_" + contact.getName() + "_" + contact.getPrename(), notes).commit();
    }

    @Override
    public String getImageTable() {
        return EncryptedDBAdapter.MED_ORGAN_IMAGE_TABLE;
    }
}
