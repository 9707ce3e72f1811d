/*
 * Directions tab for a doctor. onCreateView reads the Doctor from the "doctor" argument and routes
 * clicks on the two TextViews to onClick. The planen view opens a google.navigation intent with
 * address and city URL-encoded, and the go view a geo: query with them unencoded and logged first.
 * onClick reads the stored doctor, so it needs onCreateView to have set it.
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
import de.zenbeno.health.util.ALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class DoctorApproachFragment extends FormFragment implements View.OnClickListener {
	private static final String TAG = DoctorApproachFragment.class.getName();

	private TextView route,go;
	private Doctor doctor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_doctor_details_approach, null);
		
		// An empty Doctor is the default when the fragment has no arguments at all.
		doctor = new Doctor();
		Bundle b = getArguments();
		if (b!=null)
			doctor = b.getParcelable("doctor");
		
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
			// Encoding joins the parts as address%2Bcity with spaces as +, e.g. "Hauptstr 1" and
			// "Bonn" become Hauptstr+1%2BBonn.
			startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					  Uri.parse("google.navigation:q=" + URLEncoder.encode(doctor.getAddress() + "+" + doctor.getCity(), "utf-8"))));
		  } catch (UnsupportedEncodingException e) {
			  ALog.wtf(TAG, "Why in the hell?", e);
		  }
		}
		else if (v.getId() == R.id.doctor_approach_go) {

			String uri = "geo:?q=" + doctor.getAddress()+ "+" + doctor.getCity();
			ALog.d(TAG, "Calling URL " + uri);
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
			        Uri.parse(uri)));
		}
	}

}
