/*
 * Shows the diseases stored for the contact passed in the "Contact" extra, and lets the user add
 * or delete them. The list is read from EncryptedDBAdapter once in onCreate and shared with the
 * adapter. An addition is therefore written to the database, appended to that same list, and
 * redrawn with notifyDataSetChanged. A deletion goes through the adapter's delete listener, which
 * removes the stored record for the contact.
 */
package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.zenbeno.health.R;
import de.zenbeno.health.adapter.DeleteableStringsAdapter;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.ArrayList;

public class MedicalDiseasesActivity extends BaseActivity {

	private DeleteableStringsAdapter adapter;
	private EncryptedDBAdapter dbAdapter;
	
	private ListView diseaseList;
	
	/**
	 * This is the same list instance handed to the adapter, so appending to it and then notifying
	 * is what makes a new entry appear without a database reload.
	 */
	private ArrayList<String> diseases;
	
	private MedContact contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_list);
		getSupportActionBar().setTitle(getString(R.string.title_med_diseases));
		
		diseaseList = (ListView) findViewById(R.id.med_list);
		
		contact = (MedContact) getIntent().getSerializableExtra("Contact");
		dbAdapter = EncryptedDBAdapter.getInstance(this);
		
		diseases = dbAdapter.getDiseases(contact);
		adapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, diseases);
		adapter.setOnDeleteListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked delete view carries the disease text as its tag, and that string
				// identifies which record is removed for this contact.
				String disease = (String) v.getTag();
				dbAdapter.deleteDisease(contact, disease);
			}
		});
		diseaseList.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		if(item.getItemId() == R.id.add) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.title_med_new_disease));
			final EditText input = new EditText(this);
			alert.setView(input);
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The typed text is stored as it is, which includes an empty string when the
					// field is left blank.
					String value = input.getText().toString();
					dbAdapter.addDisease(contact, value);
					// Appending to the shared list avoids reading the whole list from the database
					// again; notifyDataSetChanged then redraws the rows.
					diseases.add(value);
					adapter.notifyDataSetChanged();
				}
			});
			alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				// Cancel needs no action, because AlertDialog dismisses itself when either of its
				// buttons is pressed.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
			
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_desease_create, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
