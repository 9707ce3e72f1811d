/*
 * Shows the clinic info tab as a fixed layout with no bound data. saveValues does nothing and
 * getData returns null, so this tab adds no content to the form.
 */
package de.zenbeno.health.fragments.clinic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;

@SuppressLint("NewApi")
public class ClinicInfoFragment extends FormFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clinic_details_info, null);
		return v;
	}

	@Override
	public void saveValues() {

	}

	@Override
	public Content getData() {
		return null;
	}

}
