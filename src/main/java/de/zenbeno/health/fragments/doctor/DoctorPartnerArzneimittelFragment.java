/*
 * Shows a fixed layout and meets the FormFragment contract without form data: saveValues does
 * nothing and getData returns null, so callers must accept a null Content.
 */
package de.zenbeno.health.fragments.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;

/**
 * Tells about the medication check programme of a cooperating doctor.
 */
public class DoctorPartnerArzneimittelFragment extends FormFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_partner_arzneimittel, null);
	}

	@Override
	public void saveValues() {

	}

	@Override
	public Content getData() {
		return null;
	}

}
