/*
 * Form page for a user's street, house number, city and postal code, working on the user object
 * inherited from FormFragment. onCreateView fills each field from that object where a value exists
 * and reports a screen view to the analytics tracker. saveValues and getData both copy the fields
 * back through setUserData; only saveValues also writes the user with encryptedDbAdapter.saveUser.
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

public class ProfileAdressFragment extends FormFragment {

	private EditText street;
	private EditText number;
	private EditText city;
	private EditText plz;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_private_adress,
				null);

		street = (EditText) v.findViewById(R.id.street_edit);
		if (user.getStreet() != null) {
			street.setText(user.getStreet());
		}

		number = (EditText) v.findViewById(R.id.number_edit);
		if (user.getStreetNumber() != null) {
			number.setText(user.getStreetNumber());
		}

		city = (EditText) v.findViewById(R.id.city_edit);
		if (user.getCity() != null) {
			city.setText(user.getCity());
		}

		plz = (EditText) v.findViewById(R.id.plz_edit);

		// The postal code is an int with 0 meaning unset, so it stays empty then; a code like
		// "01234" is held as 1234 and shows as "1234".
		if (user.getPlz() != 0) {
			plz.setText(String.valueOf(user.getPlz()));
		}

		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine persönlichen Daten ");
		t.send(new HitBuilders.AppViewBuilder().build());

		return v;

	}

	private void setUserData() {
		user.setCity(city.getText().toString());
		user.setStreet(street.getText().toString());
		user.setStreetNumber(number.getText().toString());
		String postal = plz.getText().toString();
		// Blank input keeps the previous postal code instead of clearing it; text such as "12a",
		// or a number beyond int range, makes Integer.valueOf throw NumberFormatException.
		if (!postal.trim().equals("")) {
			user.setPlz(Integer.valueOf(postal.trim()));
		}

	}

	@Override
	public void saveValues() {

		setUserData();
		encryptedDbAdapter.saveUser(user);
	}

	@Override
	public Content getData() {
		// Updates the shared user object without saving it, so the caller decides when to persist.
		setUserData();
		return user;
	}

}
