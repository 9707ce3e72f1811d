/*
 * Places one of two partner fragments for the doctor passed under the "doctor" parcelable extra
 * into content_doctor_partner. DoctorPartnerArzneimittelFragment is used only when the doctor's
 * coopS equals one of four fixed values, ignoring case. A missing extra, an empty coopS or any
 * other value gives DoctorPartnerFragment.
 */
package de.zenbeno.health.activities.clinicsearch;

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

public class ClinicPartnerActivity extends BaseActivity {
	
	/**
	 * Key under which callers must put the Doctor parcelable.
	 */
	public final static String EXTRA_DOCTOR = "doctor";
    private FormFragment mPartnerFragment;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zenbeno.health.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A parcelable of another type under this key makes the cast below throw.
		Parcelable extra = getIntent().getParcelableExtra(EXTRA_DOCTOR);
		Doctor doctor = null;
		if (extra != null) {
			doctor = (Doctor) extra;
		}
		setContentView(R.layout.activity_doctor_partner);
		getSupportActionBar()
				.setTitle(getString(R.string.doctor_details_title));
		
		boolean arzneimittelcheck = false;
		
		if(doctor != null) {
			String coopS = doctor.getCoopS();
			
			if (!TextUtils.isEmpty(coopS)) {
	           // The whole value is compared, so "Arzneimittel-Check#Other" does not qualify.
	           if (coopS.equalsIgnoreCase("Arzneimittel-Check") || 
	        	   coopS.equalsIgnoreCase("Arzneimittel-Check#Diabetes") ||
	        	   coopS.equalsIgnoreCase("Arzneimittel-Check#Diabetes#Light/EVT") ||
	        	   coopS.equalsIgnoreCase("Arzneimittel-Check#Light/EVT")) { 
	        	   arzneimittelcheck = true;
	           }
	        }
		}
		if (arzneimittelcheck) {
    		mPartnerFragment = new DoctorPartnerArzneimittelFragment();
       } else {
    	   mPartnerFragment = new DoctorPartnerFragment();
       }

    // The chosen fragment is added without arguments.
    FragmentTransaction transaction = getSupportFragmentManager()
    		              					.beginTransaction();
    transaction.replace(R.id.content_doctor_partner, mPartnerFragment);
    transaction.commit();
	}
}
