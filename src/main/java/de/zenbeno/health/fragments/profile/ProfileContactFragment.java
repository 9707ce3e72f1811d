/*
 * Form page for the user's phone, mobile number and email address, backed by the user object from
 * FormFragment. onCreateView reports a screen view to the analytics tracker and fills each field
 * that has a value. saveValues and getData both copy the text back through setUserData; only
 * saveValues persists it with encryptedDbAdapter.saveUser.
 */
package de.zenbeno.health.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;

public class ProfileContactFragment extends FormFragment {

	private EditText telefon;
	private EditText mobile;
	private EditText email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_private_contact,
				null);

		Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
				BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Kontaktinformationen");
		t.send(new HitBuilders.AppViewBuilder().build());

		telefon = (EditText) v.findViewById(R.id.tel_edit);
		if (user.getPhone() != null) {
			telefon.setText(user.getPhone());
		}

		mobile = (EditText) v.findViewById(R.id.mobile_edit);
		if (user.getMobile() != null) {
			mobile.setText(user.getMobile());
		}

		email = (EditText) v.findViewById(R.id.email_edit);
		if (user.getEmail() != null) {
			email.setText(user.getEmail());
		}

		return v;
	}

	private void setUserData() {
		// Text is copied unchanged, so an empty field stores "" rather than null, and after a save
		// the null checks in onCreateView no longer skip it.
		user.setPhone(telefon.getText().toString());
		user.setMobile(mobile.getText().toString());
		user.setEmail(email.getText().toString());

	}

	@Override
	public void saveValues() {
		setUserData();
		encryptedDbAdapter.saveUser(user);
	}

	@Override
	public Content getData() {
		// Copies the fields into the user without writing it to the database.
		setUserData();
		return user;
	}

}
