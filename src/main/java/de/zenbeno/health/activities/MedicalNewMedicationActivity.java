package de.zenbeno.health.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Medicine;
import de.zenbeno.health.db.EncryptedDBAdapter;

/**
 * Creates a medicine of one contact, or edits the one passed as the "Medizine" extra. Leaving
 * saves it, unless the name is empty.
 */
public class MedicalNewMedicationActivity extends BaseActivity {

	private EditText nameText;
	private EditText doseText;
	private MedContact contact;
	private Medicine medicine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_new_medication);
		getSupportActionBar().setTitle(getString(R.string.title_med_medications));

		nameText = (EditText) findViewById(R.id.med_name_edit);
		doseText = (EditText) findViewById(R.id.med_dose_edit);

		contact = (MedContact) getIntent().getSerializableExtra("Contact");
		medicine = (Medicine) getIntent().getSerializableExtra("Medizine");
		if(medicine != null) {
			nameText.setText(medicine.getMedName());
			doseText.setText(medicine.getDose());
			// The name is the key of the stored row, so an existing medicine keeps it.
			nameText.setEnabled(false);
		} else {
			medicine = new Medicine();
		}
	}

	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if(!nameText.getText().toString().trim().equals("")) {
			medicine.setMedName(nameText.getText().toString());
			medicine.setDose(doseText.getText().toString());
			EncryptedDBAdapter.getInstance(this).addMedication(contact, medicine);
		}
		super.onBackPressed();
	}
}
