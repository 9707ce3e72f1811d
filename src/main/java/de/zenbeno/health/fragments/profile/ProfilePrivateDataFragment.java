/*
 * Form page for the user's first name, last name and customer flag, backed by the user object from
 * FormFragment. onCreateView fills the fields and reports a screen view to the analytics tracker.
 * saveValues and getData both copy the widgets back through setUserData; only saveValues persists
 * the user with encryptedDbAdapter.saveUser.
 */
package de.zenbeno.health.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;

public class ProfilePrivateDataFragment extends FormFragment {

	private EditText prename;
	private EditText name;
	private CheckBox axaCustomer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_private_data, null);
		prename = (EditText) v.findViewById(R.id.prename_edit);
		if (user.getPrename() != null) {
			prename.setText(user.getPrename());
		}
		name = (EditText) v.findViewById(R.id.name_edit);
		if (user.getName() != null) {
			name.setText(user.getName());
		}
		axaCustomer = (CheckBox) v.findViewById(R.id.axa_customer_chk);
		// The customer flag is a boolean, so it is set directly without the null check the text
		// fields need.
		axaCustomer.setChecked(user.isCustomer());

		
		Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
				BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil ");
		t.send(new HitBuilders.AppViewBuilder().build());
		return v;

	}

	private void setUserData() {
		// An emptied name field stores "" rather than null.
		user.setPrename(prename.getText().toString());
		user.setName(name.getText().toString());
		user.setCustomer(axaCustomer.isChecked());

	}

	@Override
	public void saveValues() {
		setUserData();
		encryptedDbAdapter.saveUser(user);
	}

	@Override
	public Content getData() {
		setUserData();
		return user;

	}
}
