/*
 * Fills the inherited photo-and-notes screen with allergy data. onCreate sets the title and loads
 * the saved notes and the description. storeNotes writes notes under the same key that onCreate
 * reads, and savePath and getImageTable send image records to the allergy table.
 */
package de.zenbeno.health.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;

/**
 * Allergy pass: notes live in the "notes" preferences under "allergy_notes_" and the contact's
 * name and prename, and images in the "allergy_images" table.
 */
public class MedicalAllergyPassActivity extends MedicalPhotoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_med_allergy));
        SharedPreferences pref = getSharedPreferences("notes", MODE_PRIVATE);
        // An empty string is shown when nothing is stored yet for this contact.
        notesText.setText(pref.getString("allergy_notes_" + contact.getName() + "_" + contact.getPrename(), ""));
        descText.setText(getString(R.string.med_allergy_description));
    }

    @Override
    public void storeNotes(String notes) {
        SharedPreferences pref = getSharedPreferences("notes",MODE_PRIVATE);
        // commit writes at once. Contacts with the same name and prename share one entry.
        pref.edit()
                .putString("allergy_notes_" + contact.getName() + "_" + contact.getPrename(), notes)
                .commit();
    }

    /**
     * Item in Datenbank einfügen
     */
    @Override
    public void savePath(String path){
        // Records the name returned by getFilename() for this contact.
        EncryptedDBAdapter.getInstance(this).addImageFileName(contact, getFilename(),EncryptedDBAdapter.MED_ALLERGY_IMAGE_TABLE);
    }

    @Override
    public String getImageTable(){
        return EncryptedDBAdapter.MED_ALLERGY_IMAGE_TABLE;
    }
}
