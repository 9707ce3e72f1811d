/*
 * Shows and edits the notes of one pill, loaded by the "PillID" extra, and returns the pill as the
 * "Pill" result that the weekday timer screen reads. The back press and a click both store the
 * typed notes through insertPill and finish with RESULT_OK.
 */
package de.zenbeno.health.activities.pilltimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;

public class PillTimerNotesActivity extends BaseActivity implements View.OnClickListener {

	private EditText notes;
	private DBAdapter dbAdapt;
	private Pill pill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pill_timer_notes);
		getSupportActionBar().setTitle(getString(R.string.title_pill_timer));
		
		notes = (EditText) findViewById(R.id.notes_text);
		long pillID = getIntent().getLongExtra("PillID", -1);
		
		dbAdapt = DBAdapter.getInstance(this);
		
		// A missing extra defaults to -1, so it lands here just like a zero id, and gets a fresh
		// empty pill.
		if(pillID <= 0){
			this.pill = new Pill();
			
		} else {
			this.pill = dbAdapt.getPill(pillID);
			notes.setText(pill.getNotes());
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		this.pill.setNotes(notes.getText().toString());
		// The value insertPill returns is discarded, so the result carries the local pill object.
		dbAdapt.insertPill(pill);
		
		Intent i = new Intent();
		i.putExtra("Pill", pill);
		setResult(RESULT_OK, i);
		
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		pill.setNotes(notes.getText().toString());
		dbAdapt.insertPill(pill);
		
		Intent i = new Intent();
		i.putExtra("Pill", pill);
		setResult(RESULT_OK, i);
		
		finish();
	}
}
