package de.zenbeno.health.activities.clinicsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

/**
 * Entry of the clinic search: around an address or by name.
 */
public class ClinicSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_search);
		getSupportActionBar().setTitle(getString(R.string.clinic_search_title));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_address_search) {
			startActivity(new Intent(this, ClinicAddressSearchActivity.class));
		} else if (v.getId() == R.id.btn_name_search) {
			startActivity(new Intent(this, ClinicNameSearchActivity.class));
		}
	}
}
