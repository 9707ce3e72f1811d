/*
 * Edits whether a living will exists and where it is kept, for the contact in the "Contact" extra.
 * When the user presses back, the values are written into the contact, saved with addMedContact,
 * and the contact is returned as result data.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class MedicalLivingWillActivity extends BaseActivity {
	
	private MedContact medContact;

	private CheckBox chkExists;
	private EditText storageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_will);
		
		getSupportActionBar().setTitle(getString(R.string.title_med_living_will));
		
		chkExists = (CheckBox) findViewById(R.id.chk_lw_exists);
		storageText = (EditText) findViewById(R.id.storage_text);
		
		medContact = (MedContact) getIntent().getSerializableExtra("Contact");
		
		chkExists.setChecked(medContact.getLivingWill() == 1);
		storageText.setText(medContact.getLivingWillStorage());
	}
	
	@Override
	public void onBackPressed() {
		medContact.setLivingWill(chkExists.isChecked() ? 1 : 0);
		medContact.setLivingWillStorage(storageText.getText().toString());
		EncryptedDBAdapter.getInstance(this).addMedContact(medContact);
		
		Intent data = new Intent();
		data.putExtra("Contact", medContact);
		// Result code 2 is not RESULT_OK, so MedicalNewFileActivity's onActivityResult does not
		// read this data. That screen picks up the change by reloading the contact from the
		// database in its onResume.
		setResult(2, data);
		
		finish();
	}
}
