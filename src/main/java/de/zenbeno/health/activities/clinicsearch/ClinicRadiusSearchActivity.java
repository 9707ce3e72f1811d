package de.zenbeno.health.activities.clinicsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.docsearch.DoctorListActivity;
import de.zenbeno.health.activities.docsearch.DoctorRadiusSearchActivity;

/**
 * The doctor search's start point screen (geocoded address, marker, radius) without the
 * specialization: its search opens the clinic list with the same extras.
 */
public class ClinicRadiusSearchActivity extends DoctorRadiusSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.clinic_search_title));
		findViewById(R.id.btn_choose_specialization).setVisibility(View.GONE);
	}

	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null
				&& DoctorListActivity.class.getName().equals(intent.getComponent().getClassName()))
			intent.setClass(this, ClinicListActivity.class);
		super.startActivity(intent);
	}
}
