/*
 * Takes a clinic name and an optional city, then on the next button opens ClinicListActivity in
 * name-search mode with no cap on results. A name that is blank after trimming shows a centered
 * alert instead.
 */
package de.zenbeno.health.activities.clinicsearch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

public class ClinicNameSearchActivity extends BaseActivity {
	
	private EditText name, city;
	private Button specializationButton;
	private int specialization;
	
	/*
	 * (non-Javadoc)
	 *
	 * @see de.zenbeno.health.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_name_search);
		getSupportActionBar().setTitle(
				getString(R.string.doctor_search_title));
		
		name = (EditText) findViewById(R.id.edit_name);
		city = (EditText) findViewById(R.id.edit_city);
	}
	
	/**
	 * Only the btn_next view is handled.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.btn_next) {
			// The check uses the trimmed text, so a name of only spaces counts as missing.
			if(name.getText().toString().trim().equals("")) {
				missingDataDialog(R.string.doctor_name_search_dlg_title,
						R.string.doctor_name_search_dlg_message);
			} else {
				// The keys match what ClinicListActivity reads for a name search. unlimitedResult
				// true stops the list being cut at 100. An empty city becomes "", which the list
				// leaves out of the query.
				Bundle b = new Bundle();
				b.putBoolean("radiusSearch", false);
				b.putString("name", name.getText().toString().trim());
				b.putString("city", city.getText().toString().trim());
				b.putBoolean("unlimitedResult", true);
				startActivity(new Intent(this, ClinicListActivity.class)
						.putExtras(b));
			}
		}
	}
	
	/**
	 * The message view is looked up after show(), once the dialog's views exist, so the message
	 * can be centered.
	 */
	public void missingDataDialog(int title, int message) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(title));
		dialog.setMessage(getString(message));
		dialog.setButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER);
	}
}
