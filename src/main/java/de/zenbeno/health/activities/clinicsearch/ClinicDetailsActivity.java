/*
 * Shows the clinic passed as the "clinic" parcelable extra. Its name goes into the title view. The
 * contact and approach fragments receive the incoming extras bundle as their arguments and are
 * placed into their containers. An info fragment is added only when the clinic's additional info
 * is not exactly "-".
 */
package de.zenbeno.health.activities.clinicsearch;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.beans.Clinic;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.clinic.ClinicApproachFragment;
import de.zenbeno.health.fragments.clinic.ClinicContactFragment;
import de.zenbeno.health.fragments.clinic.ClinicInfoFragment;

import java.util.Map;

public class ClinicDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameView, specializationView;
	private TextView cityView, partnerView;
	private Map<String, String> mDisciplinesMap;
	private FormFragment contactFragment, approachFragment, infoFragment, openingFragment;
	private Clinic clinic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_details);
		getSupportActionBar().setTitle(getString(R.string.doctor_details_title));
		nameView = (TextView) findViewById(R.id.titlename);
		partnerView = (TextView) findViewById(R.id.doctor_partner);
		partnerView.setOnClickListener(this);
		// The activity needs the "clinic" extra: without extras, clinic stays null and the getName
		// call below throws.
		clinic = null;
		Bundle b = getIntent().getExtras();
		if(b != null) {
			clinic = b.getParcelable("clinic");
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		partnerView.setVisibility(View.GONE);
		nameView.setText(clinic.getName());
		
		approachFragment = new ClinicApproachFragment();
		contactFragment = new ClinicContactFragment();
		
		// Both fragments get the whole incoming extras bundle, not just the clinic.
		contactFragment.setArguments(b);
		approachFragment.setArguments(b);
		
		// When getAdInfo returns exactly "-", no info fragment is created and the
		// content_doctor_info container is left as the layout defines it.
		if(!clinic.getAdInfo().equals("-")) {
			infoFragment = new ClinicInfoFragment();
			transaction.replace(R.id.content_doctor_info, infoFragment);
		}
	
		transaction.replace(R.id.content_doctor_contact, contactFragment);
		transaction.replace(R.id.content_doctor_approach, approachFragment);
		// The two or three replacements take effect together in this one commit.
		transaction.commit();
	}
	
	/**
	 * Finds coopS in koop_values and shows the koop_text entry at the same index, so the two
	 * arrays must be parallel. The loop starts at index 1, so the first entry is never matched. If
	 * nothing matches, the partner text is left unchanged.
	 */
	private void setPartnerText(String coopS) {
		String[] listItems = getResources().getStringArray(
				R.array.koop_values);
		String[] listText = getResources().getStringArray(
				R.array.koop_text);
		for(int i = 1; i < listItems.length; ++i) {
			if(coopS.equals(listItems[i])) {
				partnerView.setText(listText[i]);
			}
		}			
	}

	@Override
	public void onClick(View v) {
	}
}
