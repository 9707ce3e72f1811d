/*
 * Collects a street, postal code and city and, when the next button is pressed, validates them
 * before opening ClinicRadiusSearchActivity with the three values joined into one address string.
 * Validation first rejects the case where all three fields are blank. It then requires the postal
 * code to be exactly five characters that do not start with "00". Either failure shows a centered
 * alert instead of moving on.
 */
package de.zenbeno.health.activities.clinicsearch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

public class ClinicAddressSearchActivity extends BaseActivity {
	
	private EditText street;
	private EditText zip;
	private EditText city;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.zenbeno.health.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_address_search);
		getSupportActionBar().setTitle(
				getString(R.string.clinic_search_title));

		street = (EditText) findViewById(R.id.edit_street);
		zip = (EditText) findViewById(R.id.edit_zip);
		city = (EditText) findViewById(R.id.edit_city);
	}

	/**
	 * Only clicks from the view with id btn_next are handled; any other view passes through
	 * without effect.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			if (street.getText().toString().trim().equals("")
					&& zip.getText().toString().trim().equals("")
					&& city.getText().toString().trim().equals("")) {
				missingDataDialog(
						R.string.doctor_search_address_dlg_title,
						R.string.doctor_search_address_dlg_message);
			} else {
				// This length check uses the untrimmed text, so "1234 " counts as five characters
				// and passes. Any search with an empty postal code stops here, because length 0 is
				// not 5. Examples: "01234" passes and "00123" is rejected.
				if ((zip.getText().length() != 5)
						|| (zip.getText().toString().startsWith("00"))) {
					missingDataDialog(
							R.string.doctor_search_postal_dlg_title,
							R.string.doctor_search_postal_dlg_message);
				} else {
					Bundle b = new Bundle();
					// The raw field texts are joined with single spaces in street, zip, city
					// order, so a blank street leaves a leading space in the value stored under
					// searchAddress.
					b.putString("searchAddress", String.format("%1$s %2$s %3$s",
							street.getText(), zip.getText(), city.getText()));
					startActivity(new Intent(this,
							ClinicRadiusSearchActivity.class).putExtras(b));
				}
			}
		}
	}

	/**
	 * The message view is looked up only after show(), because the dialog's content views are set
	 * up when it is shown; looking it up earlier would not find the view to center.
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
