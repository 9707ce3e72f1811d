/*
 * Directions tab for a clinic. onCreateView reads the Clinic from the "clinic" argument and routes
 * clicks on its two TextViews to onClick. The planen view opens a google.navigation URI with
 * address and city URL-encoded. The go view opens a geo: query with them as plain text, logged
 * first. The form methods carry no data.
 */
package de.zenbeno.health.fragments.clinic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Clinic;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.doctor.DoctorApproachFragment;
import de.zenbeno.health.util.ALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class ClinicApproachFragment extends FormFragment implements View.OnClickListener {
	private static final String TAG = DoctorApproachFragment.class.getName();
	
	private Clinic mClinic;
	private TextView route,go;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clinic_details_approach, null);
		
		// Starts from an empty Clinic so the field has a value when the fragment is created
		// without arguments.
		mClinic = new Clinic();
		Bundle b = getArguments();
		if (b!=null)
			mClinic = b.getParcelable("clinic");
		
		route = (TextView)v.findViewById(R.id.doctor_approach_planen);
		go = (TextView)v.findViewById(R.id.doctor_approach_go);
		
		route.setOnClickListener(this);
		go.setOnClickListener(this);
		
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
		if (v.getId() == R.id.doctor_approach_planen) {
			
		  try {
			// URLEncoder turns spaces into + and the joining + into %2B, so "Hauptstr 1" and
			// "Bonn" give q=Hauptstr+1%2BBonn. The catch exists only because encode(String,
			// String) declares a checked exception, and UTF-8 is always available.
			startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					  Uri.parse("google.navigation:q=" + URLEncoder.encode(mClinic.getAddress() + "+" + mClinic.getCity(), "utf-8"))));
		  } catch (UnsupportedEncodingException e) {
			  ALog.wtf(TAG, "Why in the hell?", e);
		  }
		}
		else if (v.getId() == R.id.doctor_approach_go) {

			String uri = "geo:?q=" + mClinic.getAddress()+ "+" + mClinic.getCity();
			ALog.d(TAG, "Calling URL " + uri);
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
			        Uri.parse(uri)));
		}
	}

}
