/*
 * Shows a doctor's partner details screen. It reads the Doctor parcelable from the launching
 * intent and picks one of two form fragments from the doctor's cooperation string. It then places
 * that fragment into the layout's content container.
 */
package de.zenbeno.health.activities.docsearch;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.doctor.DoctorPartnerArzneimittelFragment;
import de.zenbeno.health.fragments.doctor.DoctorPartnerFragment;

public class DoctorPartnerActivity extends BaseActivity {

	public static final String EXTRA_DOCTOR  = "doctor";

	private FormFragment mPartnerFragment;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		Doctor doctor = null;
		// A missing extra leaves doctor null, which falls through to the general
		// DoctorPartnerFragment.
		Parcelable doctorExtra = getIntent().getParcelableExtra(EXTRA_DOCTOR);
		if (doctorExtra != null) {
			doctor = (Doctor) doctorExtra;
		}
		
		setContentView(R.layout.activity_doctor_partner);

		getSupportActionBar().setTitle(getString(R.string.doctor_details_title));
		
		// Partners of the medication check get their own fragment
		boolean isPartnerArzneimittelC = false;
		if (doctor!=null) {
			String coops = doctor.getCoopS();
			
			if (!TextUtils.isEmpty(coops)) {
				// Only these four exact strings match, ignoring case. For example
				// "arzneimittel-check#light/evt" matches, but "Diabetes#Arzneimittel-Check" or a
				// string with any other extra part does not.
				if (
						coops.equalsIgnoreCase("Arzneimittel-Check") ||
						coops.equalsIgnoreCase("Arzneimittel-Check#Diabetes") ||
						coops.equalsIgnoreCase("Arzneimittel-Check#Diabetes#Light/EVT") ||
						coops.equalsIgnoreCase("Arzneimittel-Check#Light/EVT")
					){
					isPartnerArzneimittelC = true;
				}
			}
		}
		if (isPartnerArzneimittelC){
			mPartnerFragment = new DoctorPartnerArzneimittelFragment();
		}else{
			mPartnerFragment = new DoctorPartnerFragment();
		}
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is already in the container, so a fresh onCreate after
		// recreation leaves one partner fragment rather than stacking a second.
		transaction.replace(R.id.content_doctor_partner, mPartnerFragment);
		transaction.commit();
	}

}
