/*
 * Serves as the entry screen for medical files: it lists every contact from the encrypted database
 * and opens MedicalFileOverviewActivity for the tapped one. The add menu item logs an analytics
 * event and opens MedicalContactActivity. The list adapter is rebuilt in onResume, so contacts
 * added or deleted on those screens show up when the user comes back. Leaving with back closes the
 * shared database adapter.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.adapter.MedContactAdapter;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

public class MedicalMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_main);
		
        // This logs one screen view each time the activity is created, not each time the user
        // returns to it.
        Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Medizinische Daten");
        t.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_medical_main);
		
		getSupportActionBar().setTitle(getString(R.string.title_files));
		
		lv = (ListView) findViewById(R.id.med_list);
		lv.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_medi_main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		if(item.getItemId() == R.id.add) {
			Tracker t = ((BaseApplication) getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			.setCategory(getString(R.string.event_cat_medical))
			.setAction(getString(R.string.event_action_button))
			.setLabel(getString(R.string.event_medical_exp)).build());
			Intent i = new Intent(this, MedicalContactActivity.class);
			startActivity(i);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so filling the list here covers both the first
		// display and every return.
		if(lv != null) {
			lv.setAdapter(new MedContactAdapter(this, R.layout.listitem_med_contact, R.id.contact_text, EncryptedDBAdapter.getInstance(this).getMedContacts()));
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The contact is read from the current adapter, which is the one built in the latest
		// onResume, so the position matches the rows on screen.
		MedContact contact = ((MedContactAdapter)lv.getAdapter()).getItem(position);
		Intent i = new Intent(this, MedicalFileOverviewActivity.class);
		i.putExtra("Contact", contact);
		startActivity(i);
	}
	
	@Override
	public void onBackPressed() {
		// The database singleton is closed when the user backs out of this screen, before the
		// superclass finishes the activity.
		EncryptedDBAdapter.getInstance(this).close();
		super.onBackPressed();
	}
}
