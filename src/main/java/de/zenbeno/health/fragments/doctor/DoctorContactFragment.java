/*
 * Contact tab for a doctor, filled from the Doctor in the "doctor" argument. Each line whose value
 * is null is hidden, and the telephone and web lines start a call or open a browser. Unlike
 * ClinicContactFragment, the number is shown and dialled without a prefix, and there is no fax
 * line.
 */
package de.zenbeno.health.fragments.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.fragments.FormFragment;

@SuppressLint("NewApi")
public class DoctorContactFragment extends FormFragment implements View.OnClickListener {
	private TextView adr;
	private TextView zip;
	private TextView mobile;
	private TextView web;
	private Doctor doctor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_doctor_details_contact, null);
		
		adr = (TextView)v.findViewById(R.id.doctor_contact_addr);
		zip = (TextView)v.findViewById(R.id.doctor_contact_zip);
		mobile = (TextView)v.findViewById(R.id.doctor_contact_telephone);
		web = (TextView)v.findViewById(R.id.doctor_contact_web);
		
		// GONE lines receive no clicks, so onClick never builds an intent from a null phone or web
		// value.
		mobile.setOnClickListener(this);
		web.setOnClickListener(this);
		
		doctor = new Doctor();
		Bundle b = getArguments();
		if (b!=null)
			doctor = b.getParcelable("doctor");
		
		
		// The address line has a trailing comma that runs into the zip and city line, so it checks
		// the same zip and city values that line needs.
		if (doctor.getAddress()!=null && doctor.getZip()!=null && doctor.getCity()!=null)
			adr.setText(doctor.getAddress()+",");
		else
			adr.setVisibility(TextView.GONE);
		
		if (doctor.getZip()!=null && doctor.getCity()!=null)
			zip.setText(doctor.getZip()+"  "+doctor.getCity());
		else
			zip.setVisibility(TextView.GONE);
		
		if (doctor.getTelefone()!=null)
			mobile.setText(doctor.getTelefone());
		else
			mobile.setVisibility(TextView.GONE);
		
		if (doctor.getWeb()!=null)
			web.setText(doctor.getWeb());
		else
			web.setVisibility(TextView.GONE);
		
		return v;
	}

	@Override
	public void saveValues() {

	}

	@Override
	public Content getData() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.doctor_contact_web) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://"+doctor.getWeb()));
			startActivity(i);
		}
		else if (v.getId() == R.id.doctor_contact_telephone) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);        
	        // The stored number goes into the URI unchanged, e.g. "0221 12345" gives tel:0221
	        // 12345. ACTION_CALL dials at once and needs the CALL_PHONE permission.
	        callIntent.setData(Uri.parse("tel:"+doctor.getTelefone()));              
	        startActivity(callIntent);  
		}
	}

}
