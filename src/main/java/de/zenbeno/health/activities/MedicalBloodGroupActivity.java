/*
 * Edits the blood type and rhesus of the MedContact passed in the "Contact" extra. Leaving with
 * Back saves both fields to the encrypted store and returns the updated contact to the caller.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class MedicalBloodGroupActivity extends BaseActivity {
    private EditText bloodText;
    private EditText resusText;
    private MedContact medContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_blood_group);
        getSupportActionBar().setTitle(getString(R.string.med_blood_group));

        final Intent intent = getIntent();
        // The extra is required; without it the setText calls below fail on null.
        medContact = (MedContact) intent.getSerializableExtra("Contact");

        bloodText = (EditText) findViewById(R.id.blood_text);
        resusText = (EditText) findViewById(R.id.resus_text);

        bloodText.setText(medContact.getBloodType());
        resusText.setText(medContact.getResus());
    }

    @Override
    public void onBackPressed() {
        // The edits are copied into the contact before it is written, so the stored copy and the
        // returned copy match.
        medContact.setBloodType(bloodText.getText().toString());
        medContact.setResus(resusText.getText().toString());
        //Datenbank Eintrag neu schreiben
        EncryptedDBAdapter.getInstance(this).addMedContact(medContact);
        //Geänderten Kontakt als Ergebnis zurückgeben
        Intent i = new Intent();
        i.putExtra("Contact", medContact);
        setResult(RESULT_OK, i);
        // Back does not call super here; finish alone closes the screen once the result is set.
        finish();
    }
}
