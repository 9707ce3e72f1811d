/*
 * Acts as the hub screen for one contact's medical file, received in the "Contact" extra. Each of
 * its four buttons, handled in onButtonClick, logs an analytics screen view and opens a detail
 * screen with the same contact. Only the general-data screen is started for a result.
 * onActivityResult swaps in the contact that screen returns, so later launches and the delete
 * dialog use the edited copy. The trash menu item asks for confirmation, then deletes the contact
 * from the encrypted database and closes this screen.
 */
package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class MedicalFileOverviewActivity extends BaseActivity {

	private MedContact medContact;
	/**
	 * This is the request code used to start MedicalNewFileActivity; onActivityResult compares
	 * against it to pick up the contact that screen returns.
	 */
	public static int MEDICAL_DATA_REQUEST = 0x000032f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_files_layout);
		
		getSupportActionBar().setTitle(getString(R.string.title_files));
		
		medContact = (MedContact) getIntent().getSerializableExtra("Contact");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true because the trash branch handles the item completely; the else branch
		// replaces it with the superclass result.
		boolean result = true;
		
		if(item.getItemId() == R.id.trash) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
						
			// The message string is a format with one placeholder, filled with the first name and
			// surname joined by a space.
			builder.setTitle(getString(R.string.title_med_delete_file)).setMessage(String.format(getString(R.string.med_delete_file), medContact.getPrename() + " " + medContact.getName()));
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The contact is deleted before finish(), so the list screen, which rebuilds
					// its adapter in onResume, no longer shows it on return.
					EncryptedDBAdapter.getInstance(MedicalFileOverviewActivity.this).deleteMedContact(medContact);
					finish();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.create().show();
		} else {
			result =  super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_medi_overview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Bound to the file buttons. The view id picks the target screen, and an id that matches none
	 * of the four branches does nothing.
	 */
	public void onButtonClick(View view) {
		if(view.getId() == R.id.btn_common_data) {
			Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Medizinische Daten -> Akte -> Allgemeine medizinische Daten");
			t.send(new HitBuilders.AppViewBuilder().build());
			Intent intent = new Intent(this, MedicalNewFileActivity.class);
			intent.putExtra("Contact", medContact);
			// Started for a result because this screen edits the contact and hands it back under
			// the same "Contact" key.
			startActivityForResult(intent, MEDICAL_DATA_REQUEST);
		} else if (view.getId() == R.id.btn_vaccination_card) {
			Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Medizinische Daten -> Akte -> Impfpass");
			t.send(new HitBuilders.AppViewBuilder().build());
			Intent i = new Intent(this, VaccinationActivity.class);
			i.putExtra("Contact", medContact);
			startActivity(i);
		} else if (view.getId() == R.id.btn_allergy_card) {
			Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Medizinische Daten -> Akte -> Allergiepass");
			t.send(new HitBuilders.AppViewBuilder().build());
			Intent i = new Intent(this, MedicalAllergyPassActivity.class);
			i.putExtra("Contact", medContact);
			startActivity(i);
		} else if (view.getId() == R.id.btn_organ_donor_card) {
			Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.setScreenName("Medizinische Daten -> Akte -> Organspendeausweis");
			t.send(new HitBuilders.AppViewBuilder().build());
			Intent i = new Intent(this, MedicalOrganDonorActivity.class);
			i.putExtra("Contact", medContact);
			startActivity(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored and leave the current contact unchanged, for
		// example when the child finishes without setting a result.
		if(resultCode == RESULT_OK) {
			if(requestCode == MEDICAL_DATA_REQUEST) {
				this.medContact = (MedContact) data.getSerializableExtra("Contact");
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
