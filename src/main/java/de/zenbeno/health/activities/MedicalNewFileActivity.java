/*
 * Provides a form for a contact's general medical data: address, birthday, gender, and flags for
 * organ donor, pacemaker and prosthesis. Its buttons open the blood group, disease, living will
 * and medication screens. onResume reloads the contact from the database by surname and first name
 * and fills the form. save copies the form back into the contact and writes it with addMedContact.
 * save runs before any sub-screen opens and when back is pressed, after which the contact is
 * returned to the caller with RESULT_OK.
 */
package de.zenbeno.health.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.Calendar;

public class MedicalNewFileActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These are the request codes for the four sub-screens; only BLOOD_RETURN is acted on in
	 * onActivityResult.
	 */
	public static final int DISEASE_RETURN = 1;
	public static final int LIVING_WILL_RETURN = 2;
	public static final int BLOOD_RETURN = 3;
	public static final int MEDICATION_RETURN = 4;
	
	private EditText nameText;
	private EditText firstnameText;
	private EditText birthText;
	private EditText streetNumberText;
	private EditText postalText;
	private EditText cityText;
	private EditText streetText;
	
	/**
	 * Parts of the birthday. mMonth is zero-based, like Calendar and DatePicker, so one is added
	 * whenever it is shown or saved.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	
	private Button btnLivingWill;
	private Button btnMedication;
	private Button btnBlood;
	private Button btnDiseases;
	
	private CheckBox chkMale;
	private CheckBox chkFemale;
	private CheckBox chkPacemaker;
	private CheckBox chkDonor;
	private CheckBox chkProthesis;
	
	private MedContact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_new_file_layout);
		
		getSupportActionBar().setTitle(getString(R.string.title_med_data));
		
		nameText = (EditText) findViewById(R.id.name_edit);
		firstnameText = (EditText) findViewById(R.id.prename_edit);
		// The name fields are read-only because onResume looks the contact up by these two values;
		// keeping them fixed keeps that lookup on the same record.
		nameText.setEnabled(false);
		firstnameText.setEnabled(false);
		streetText = (EditText) findViewById(R.id.street_edit);
		streetNumberText = (EditText) findViewById(R.id.number_edit);
		postalText = (EditText) findViewById(R.id.plz_edit);
		cityText = (EditText) findViewById(R.id.city_edit);
		
		birthText = (EditText) findViewById(R.id.birthday_text);
		// Defaults to today, which becomes both the dialog's start date and the birthday that is
		// saved if none is loaded or picked.
		Calendar cal = Calendar.getInstance();
		mDay = cal.get(Calendar.DATE);
		mMonth = cal.get(Calendar.MONTH);
		mYear = cal.get(Calendar.YEAR);
		
		// The dialog is built once with these values, and the focus listener below shows it each
		// time the birthday field gains focus.
		final DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
		
		birthText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					dialog.show();
				}
			}
		});
		
		btnBlood = (Button) findViewById(R.id.btn_blood_group);
		btnDiseases = (Button)findViewById(R.id.btn_diseases);
		btnLivingWill = (Button) findViewById(R.id.btn_living_will);
		btnMedication = (Button) findViewById(R.id.btn_medication);
		
		btnBlood.setOnClickListener(this);
		btnDiseases.setOnClickListener(this);
		btnLivingWill.setOnClickListener(this);
		btnMedication.setOnClickListener(this);
		
		chkDonor = (CheckBox) findViewById(R.id.chk_organ_donor);
		chkPacemaker = (CheckBox) findViewById(R.id.chk_pacemaker);
		chkProthesis = (CheckBox) findViewById(R.id.chk_prothesis);
		chkFemale = (CheckBox) findViewById(R.id.chk_female);
		chkMale = (CheckBox) findViewById(R.id.chk_male);
		
		// The two gender boxes work as a pair: checking one clears the other, and both may be
		// unchecked. Saving stores 1 for male, 2 for female and 0 otherwise.
		chkMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					chkFemale.setChecked(false);
				}
			}
		});
		
		chkFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					chkMale.setChecked(false);
				}
			}
		});
	}



	@Override
	protected void onResume() {
		// This also runs on every return from a sub-screen, so re-reading the contact from the
		// database shows whatever the sub-screens saved there.
		contact = (MedContact) getIntent().getSerializableExtra("Contact");
		
		contact = EncryptedDBAdapter.getInstance(this).getMedContact(contact.getName(), contact.getPrename());
		this.nameText.setText(contact.getName());
		this.firstnameText.setText(contact.getPrename());
		this.streetText.setText(contact.getStreet());
		this.streetNumberText.setText(contact.getNumber());
		this.cityText.setText(contact.getCity());
		
		// Blood type and rhesus are joined with a space and trimmed, so a missing part leaves no
		// stray space. For example, "A" with null gives "A", and both null give an empty label.
		this.btnBlood.setText(((contact.getBloodType() != null ? contact.getBloodType() : "") + " " + (contact.getResus() != null ? contact.getResus() : "")).trim());
		
		// A postal code of 0 means none is stored and is shown as an empty field.
		this.postalText.setText(contact.getPostal() == 0 ? "" : String.valueOf(contact.getPostal()));
		this.cityText.setText(contact.getCity());
		
		String birthDate = contact.getBirthday();
		// Expects the format day.month.year. For example, "3.7.1980" gives mDay 3, mMonth 6 and
		// mYear 1980. A string with fewer than three parts leaves the current values in place.
		if(birthDate != null && !birthDate.trim().equals("") && birthDate.split("\\.").length > 2) {
			String[] birthDateArray = birthDate.split("\\.");
			
			mDay = Integer.parseInt(birthDateArray[0]);
			mMonth = Integer.parseInt(birthDateArray[1]) - 1;
			mYear = Integer.parseInt(birthDateArray[2]);
			updateDisplay();
		}
		
		// Gender 1 checks the male box, 2 checks the female box, and any other value leaves both
		// unchecked.
		chkMale.setChecked(contact.getGender() == 1);
		chkFemale.setChecked(contact.getGender() == 2);
		
		chkDonor.setChecked(contact.getOrganDonor() == 1);
		chkPacemaker.setChecked(contact.getPacemaker() == 1);
		chkProthesis.setChecked(contact.getProthesis() == 1);
		
		super.onResume();
	}



	/**
	 * Writes the birthday in the same day.month.year format that is saved, adding one to the
	 * zero-based month.
	 */
	private void updateDisplay() {
		this.birthText.setText(
				new StringBuilder().append(mDay)
				.append(".").append(mMonth + 1)
				.append(".").append(mYear));
	}
	
	@Override
	public void onBackPressed() {
		// Saving before finish means both the caller's result and the database hold the form's
		// current values.
		save();
		Intent i = new Intent();
		i.putExtra("Contact", contact);
		setResult(RESULT_OK, i);
		finish();
	}
	
	private void save() {
		contact.setPrename(firstnameText.getText().toString());
		contact.setName(nameText.getText().toString());
		// The birthday is always written, so a contact with no loaded or picked birthday is saved
		// with today's date.
		contact.setBirthday(mDay + "." + (mMonth + 1) + "." + mYear);		

		contact.setGender(chkMale.isChecked() ? 1 : chkFemale.isChecked() ? 2 : 0);
		contact.setNumber(streetNumberText.getText().toString());
		contact.setOrganDonor(chkDonor.isChecked() ? 1 : 0);
		contact.setPacemaker(chkPacemaker.isChecked() ? 1: 0);
		// An empty postal field keeps the contact's previous value instead of writing 0;
		// non-numeric text makes parseInt throw NumberFormatException.
		if(!postalText.getText().toString().trim().equals("")) {
			contact.setPostal(Integer.parseInt(postalText.getText().toString()));
		}
		contact.setProthesis(chkProthesis.isChecked() ? 1 : 0);
		contact.setStreet(streetText.getText().toString());
		contact.setCity(cityText.getText().toString());
		EncryptedDBAdapter.getInstance(this).addMedContact(contact);
	}



	/**
	 * Stores the picked date, whose month is zero-based, in the three fields and refreshes the
	 * birthday text.
	 */
	private final DatePickerDialog.OnDateSetListener dateListener =
	new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mDay = dayOfMonth;
			mMonth = monthOfYear;
			mYear = year;
			
			updateDisplay();
		}
	};



	@Override
	public void onClick(View v) {
		Intent intent;
		int requestCode;
		
		// Saving first matters because onResume reloads the contact from the database after the
		// sub-screen returns; without it, unsaved edits in the form would be replaced.
		save();
		
		if(v.getId() == R.id.btn_blood_group) {
			intent = new Intent(this, MedicalBloodGroupActivity.class);
			requestCode = BLOOD_RETURN;
		} else if (v.getId() == R.id.btn_diseases) {
			intent = new Intent(this, MedicalDiseasesActivity.class);
			requestCode = DISEASE_RETURN;
		} else if (v.getId() == R.id.btn_living_will) {
			intent = new Intent(this, MedicalLivingWillActivity.class);
			requestCode = LIVING_WILL_RETURN;
		} else if (v.getId() == R.id.btn_medication) {
			intent = new Intent(this, MedicalMedicationActivity.class);
			requestCode = MEDICATION_RETURN;
		} else {
			// Any other view id falls back to the blood group screen.
			intent = new Intent(this, MedicalBloodGroupActivity.class);
			requestCode = BLOOD_RETURN;
		}
		intent.putExtra("Contact", contact);
		startActivityForResult(intent, requestCode);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK blood group result updates the contact and the button label here;
		// changes from the other sub-screens reach the form through the database reload in
		// onResume.
		if(resultCode == RESULT_OK) {
			if(requestCode == BLOOD_RETURN) {
				contact = (MedContact) data.getSerializableExtra("Contact");
				this.btnBlood.setText(((contact.getBloodType() != null ? contact.getBloodType() : "") + " " + (contact.getResus() != null ? contact.getResus() : "")).trim());
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
