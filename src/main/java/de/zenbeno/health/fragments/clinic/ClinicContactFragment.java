/*
 * Contact tab for a clinic taken from the "clinic" argument. Each line whose data is null is
 * hidden, and the phone and web lines launch a call or a browser. onCreateView binds the views,
 * reads the Clinic and sets text or GONE per field. onClick builds its intent from that same
 * Clinic, so it depends on onCreateView having run.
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

@SuppressLint("NewApi")
public class ClinicContactFragment extends FormFragment implements View.OnClickListener {
	
	private TextView adr;
	private TextView zip;
	private TextView mobile;
	private TextView web;
	private TextView fax;
	private Clinic clinic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clinic_details_contact, null);
		
		adr = (TextView)v.findViewById(R.id.doctor_contact_addr);
		zip = (TextView)v.findViewById(R.id.doctor_contact_zip);
		mobile = (TextView)v.findViewById(R.id.doctor_contact_telephone);
		web = (TextView)v.findViewById(R.id.doctor_contact_web);
		fax = (TextView)v.findViewById(R.id.clinic_contact_fax);
		
		// Hidden lines are GONE and take no clicks, so onClick only fires for a phone or web value
		// that was non-null.
		mobile.setOnClickListener(this);
		web.setOnClickListener(this);
		
		clinic = new Clinic();
		Bundle b = getArguments();
		if (b!=null)
			clinic = b.getParcelable("clinic");
		
		
		// The street line ends in a comma that leads into the zip and city line below, so it is
		// shown only when that line is shown too.
		if (clinic.getAddress()!=null && clinic.getZip()!=null && clinic.getCity()!=null)
			adr.setText(clinic.getAddress()+",");
		else
			adr.setVisibility(TextView.GONE);
		
		if (clinic.getZip()!=null && clinic.getCity()!=null)
			zip.setText(clinic.getZip()+"  "+clinic.getCity());
		else
			zip.setVisibility(TextView.GONE);
		
		if (clinic.getTelefone()!=null)
			mobile.setText(clinic.getPrefix()+" / "+clinic.getTelefone());
		else
			mobile.setVisibility(TextView.GONE);
		
		if (clinic.getFax()!=null)
			fax.setText(clinic.getPrefix()+" / "+clinic.getFax());
		else
			fax.setVisibility(TextView.GONE);
		
		if (clinic.getWeb()!=null)
			web.setText(clinic.getWeb());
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
			i.setData(Uri.parse("http://"+clinic.getWeb()));
			startActivity(i);
		}
		else if (v.getId() == R.id.doctor_contact_telephone) {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission. The URI holds the
			// prefix and the number, as the label shows them.
			Intent callIntent = new Intent(Intent.ACTION_CALL);        
	        callIntent.setData(Uri.parse("tel:"+clinic.getPrefix()+" "+clinic.getTelefone()));              
	        startActivity(callIntent);  
		}
	}

}
