/*
 * Lists the medications stored for the contact in the "Contact" extra. The adapter and its delete
 * listener are rebuilt from the database in every onResume, so changes made in
 * MedicalNewMedicationActivity are visible on return. Tapping a row opens that screen with the
 * tapped medicine. The add menu item opens it without a medicine extra.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenbeno.health.R;
import de.zenbeno.health.adapter.MedicineAdapter;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Medicine;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class MedicalMedicationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EncryptedDBAdapter dbAdapter;
	
	private MedicineAdapter adapter;
	
	private MedContact contact;
	
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_list);
		
		getSupportActionBar().setTitle(getString(R.string.title_med_medications));
		
		contact = (MedContact) getIntent().getSerializableExtra("Contact");
		contact = (MedContact) getIntent().getSerializableExtra("Contact");
		
		lv = (ListView) findViewById(R.id.med_list);
		dbAdapter = EncryptedDBAdapter.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		
		// A fresh adapter replaces the previous one on each resume, so onItemClick reads from the
		// list that is currently shown.
		adapter = new MedicineAdapter(this, R.layout.listitem_pill_time, R.id.time_text, dbAdapter.getMedications(contact));
		
		adapter.setOnDeleteListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each delete view carries its Medicine as its tag, and that medicine's stored
				// record for this contact is removed through the database adapter.
				Medicine med = (Medicine) v.getTag();
				dbAdapter.deleteMedication(contact, med);
			}
		});
		
		lv.setOnItemClickListener(this);		
		lv.setAdapter(adapter);
		
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Medicine medizine = adapter.getItem(position);
		startMedicationActivity(medizine);
	}
	
	private void startMedicationActivity(Medicine medicine) {
		Intent intent = new Intent(this, MedicalNewMedicationActivity.class);
		intent.putExtra("Contact", this.contact);
		// With null, the "Medizine" extra is left out, so the add path sends only the contact. The
		// receiving screen must read this exact key spelling.
		if(medicine != null) {
			intent.putExtra("Medizine", medicine);
		}
		startActivity(intent);
	}
	
	private void startMedicationActivity() {
		this.startMedicationActivity(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		if(item.getItemId() == R.id.add) {
			startMedicationActivity(null);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_medi_create, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
