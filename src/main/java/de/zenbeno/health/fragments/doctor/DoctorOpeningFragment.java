/*
 * Shows a doctor's weekly hours, Monday to Friday, from the Doctor in the "doctor" argument. Each
 * day has a row layout holding two TextViews for its M and E values. onCreateView binds all
 * fifteen views, then handles each day in turn. A row is hidden when both values are null;
 * otherwise the present values are set and a missing one is hidden. Nothing is saved or returned.
 */
package de.zenbeno.health.fragments.doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.fragments.FormFragment;

@SuppressLint("NewApi")
public class DoctorOpeningFragment extends FormFragment {
	
	/**
	 * The M and E texts of one day sit inside that day's RelativeLayout, so hiding the layout
	 * hides both.
	 */
	private TextView mondayM,mondayE;
	private RelativeLayout monday;

	private TextView tuesdayM,tuesdayE;
	private RelativeLayout tuesday;

	private TextView wednesdayM,wednesdayE;
	private RelativeLayout wednesday;

	private TextView thursdayM,thursdayE;
	private RelativeLayout thursday;

	private TextView fridayM,fridayE;
	private RelativeLayout friday;

	private Doctor doctor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_doctor_details_times, null);
		
		mondayM = (TextView)v.findViewById(R.id.details_monday_m);
		mondayE = (TextView)v.findViewById(R.id.details_monday_e);
		monday = (RelativeLayout)v.findViewById(R.id.details_monday);

		tuesdayM = (TextView)v.findViewById(R.id.details_tuesday_m);
		tuesdayE = (TextView)v.findViewById(R.id.details_tuesday_e);
		tuesday = (RelativeLayout)v.findViewById(R.id.details_tuesday);

		wednesdayM = (TextView)v.findViewById(R.id.details_wednesday_m);
		wednesdayE = (TextView)v.findViewById(R.id.details_wednesday_e);
		wednesday = (RelativeLayout)v.findViewById(R.id.details_wednesday);

		thursdayM = (TextView)v.findViewById(R.id.details_thursday_m);
		thursdayE = (TextView)v.findViewById(R.id.details_thursday_e);
		thursday = (RelativeLayout)v.findViewById(R.id.details_thursday);

		fridayM = (TextView)v.findViewById(R.id.details_friday_m);
		fridayE = (TextView)v.findViewById(R.id.details_friday_e);
		friday = (RelativeLayout)v.findViewById(R.id.details_friday);
		
		// Falls back to a new Doctor when the fragment was created without arguments.
		doctor = new Doctor();
		Bundle b = getArguments();
		if (b!=null)
			doctor = b.getParcelable("doctor");
		
		// Hide a day's row when it has neither morning nor evening hours
		if (doctor.getMondayM()==null && doctor.getMondayE()==null)
			monday.setVisibility(RelativeLayout.GONE);
		else {
			// Example: MondayM "8-12" with MondayE null keeps the row and shows "8-12" in mondayM.
			// mondayE is set to GONE, so only one half takes space.
			if (doctor.getMondayM()!=null)
				mondayM.setText(doctor.getMondayM());
			else 
				mondayM.setVisibility(TextView.GONE);
			if (doctor.getMondayE()!=null)
				mondayE.setText(doctor.getMondayE());
			else
				mondayE.setVisibility(TextView.GONE);
		}
		
		// Tuesday to Friday repeat the Monday pattern with their own getters and views, so a
		// change to the rule must be made in all five blocks.
		if (doctor.getTuesdayM()==null && doctor.getTuesdayE()==null)
			tuesday.setVisibility(RelativeLayout.GONE);
		else {
			if (doctor.getTuesdayM()!=null)
				tuesdayM.setText(doctor.getTuesdayM());
			else 
				tuesdayM.setVisibility(TextView.GONE);
			if (doctor.getTuesdayE()!=null)
				tuesdayE.setText(doctor.getTuesdayE());
			else
				tuesdayE.setVisibility(TextView.GONE);
		}
		
		if (doctor.getWednesdayM()==null && doctor.getWednesdayE()==null)
			wednesday.setVisibility(RelativeLayout.GONE);
		else {
			if (doctor.getWednesdayM()!=null)
				wednesdayM.setText(doctor.getWednesdayM());
			else 
				wednesdayM.setVisibility(TextView.GONE);
			if (doctor.getWednesdayE()!=null)
				wednesdayE.setText(doctor.getWednesdayE());
			else
				wednesdayE.setVisibility(TextView.GONE);
		}
		
		// A day with only an E value, e.g. Thursday with ThursdayM null, keeps its row but hides
		// the M text.
		if (doctor.getThursdayM()==null && doctor.getThursdayE()==null)
			thursday.setVisibility(RelativeLayout.GONE);
		else {
			if (doctor.getThursdayM()!=null)
				thursdayM.setText(doctor.getThursdayM());
			else 
				thursdayM.setVisibility(TextView.GONE);
			if (doctor.getThursdayE()!=null)
				thursdayE.setText(doctor.getThursdayE());
			else
				thursdayE.setVisibility(TextView.GONE);
		}
		
		if (doctor.getFridayM()==null && doctor.getFridayE()==null)
			friday.setVisibility(RelativeLayout.GONE);
		else {
			if (doctor.getFridayM()!=null)
				fridayM.setText(doctor.getFridayM());
			else 
				fridayM.setVisibility(TextView.GONE);
			if (doctor.getFridayE()!=null)
				fridayE.setText(doctor.getFridayE());
			else
				fridayE.setVisibility(TextView.GONE);
		}
		
		return v;
	}

	/**
	 * Nothing here is editable, so there are no values to save.
	 */
	@Override
	public void saveValues() {
	}

	/**
	 * Returns no Content, as the tab only displays data.
	 */
	@Override
	public Content getData() {
		return null;
	}
}
