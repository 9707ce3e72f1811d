/*
 * Settings page with two checkboxes, one for the app password and one for analytics, both read
 * from the "security_settings" preferences and checked when no value is stored. Unchecking either
 * box opens a confirmation dialog. Each of its buttons sets the box's state and calls saveValues
 * at once, so these choices are saved when confirmed. saveValues writes both flags and, while the
 * password is off, also rekeys the encrypted database and sets reset_password. getData returns
 * null because this page edits nothing in the user object.
 */
package de.zenbeno.health.fragments.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.fragments.FormFragment;

public class ProfileSecurityFragment extends FormFragment implements
		OnCheckedChangeListener {

	private CheckBox passwordCheckBox;

	/**
	 * Hold the preference values loaded in onCreateView; saveValues refreshes them from the
	 * checkboxes.
	 */
	private boolean isPasswordEnabled;
	private boolean isAnalyticsEnabled;
	private CheckBox analyticsCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_security_settings,
				null);

		isPasswordEnabled = getActivity().getSharedPreferences(
				"security_settings", Context.MODE_PRIVATE).getBoolean(
				"is_password_enabled", true);
		isAnalyticsEnabled = getActivity().getSharedPreferences(
				"security_settings", Context.MODE_PRIVATE).getBoolean(
				"is_analytics_enabled", true);

		analyticsCheckBox = (CheckBox) v
				.findViewById(
						R.id.chkbx_security_analytic);
		// setChecked runs before the listener is attached, so loading the stored state opens no
		// dialog.
		analyticsCheckBox.setChecked(isAnalyticsEnabled);
		analyticsCheckBox.setOnCheckedChangeListener(this);

		passwordCheckBox = (CheckBox) v
				.findViewById(R.id.chkbx_security_settings);
		passwordCheckBox.setChecked(isPasswordEnabled);
		passwordCheckBox.setOnCheckedChangeListener(this);
		// Only the last listener set counts, so the box has this one listener.
		passwordCheckBox.setOnCheckedChangeListener(this);

		Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
				BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Sicherheitseinstellungen");
		t.send(new HitBuilders.AppViewBuilder().build());
		return v;
	}

	@Override
	public void saveValues() {
		isPasswordEnabled = passwordCheckBox.isChecked();
		getActivity().getSharedPreferences("security_settings",
				Context.MODE_PRIVATE).edit()
				.putBoolean("is_password_enabled", isPasswordEnabled).commit();

		// Runs on each save while the box is unchecked, not only on the switch from on to off, so
		// the rekey and flag are repeated every time.
		if (!isPasswordEnabled) {
			encryptedDbAdapter.rekey("nopass", false);
			getActivity().getSharedPreferences("security_settings",
					Context.MODE_PRIVATE).edit()
					.putBoolean("reset_password", true).commit();
		}

		isAnalyticsEnabled = analyticsCheckBox.isChecked();
		getActivity().getSharedPreferences("security_settings",
				Context.MODE_PRIVATE).edit()
				.putBoolean("is_analytics_enabled", isAnalyticsEnabled).commit();
	}

	@Override
	public Content getData() {
		// Null because this page stores its values in preferences, not in a Content object.
		return null;
	}

	@Override
	public void onCheckedChanged(final CompoundButton checkboxView,
			boolean isChecked) {
		// Checking a box again opens no dialog and saves nothing; the new state is written only by
		// a later saveValues.
		if (checkboxView.getId() == R.id.chkbx_security_settings) {
			if (!checkboxView.isChecked()) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.create();
				dialog.setTitle(getActivity().getString(
						R.string.profile_security_dialog_title));
				dialog.setMessage(getActivity().getString(
						R.string.profile_security_dialog_msg));
				// The "no" label sits on the first button and "yes" on the second, so each handler
				// matches its label, not its slot; dismissing with back leaves the box unchecked
				// and unsaved.
				dialog.setButton(
						getActivity().getString(
								R.string.profile_security_dialog_btn_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Re-checking fires onCheckedChanged again, but a checked box
								// opens no dialog there, so there is no loop.
								checkboxView.setChecked(true);
								saveValues();
								dialog.dismiss();
							}
						});
				dialog.setButton2(
						getActivity().getString(
								R.string.profile_security_dialog_btn_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
										BaseApplication.TrackerName.APP_TRACKER);
								// The event is sent before saving, so it is reported even if
								// saveValues then fails.
								t.send(new HitBuilders.EventBuilder()
								.setCategory(getString(R.string.event_cat_settings))
								.setAction(getString(R.string.event_action_button))
								.setLabel(getString(R.string.event_pass)).build());
								// The box is already unchecked, so this setChecked changes nothing
								// and raises no new event.
								checkboxView.setChecked(false);
								saveValues();
								dialog.dismiss();
							}
						});
				// The message view exists only after show, so it is centred afterwards.
				dialog.show();
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}
		} else if (checkboxView.getId() == R.id.chkbx_security_analytic) {
			if (!checkboxView.isChecked()) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.create();
				dialog.setTitle(getActivity().getString(
						R.string.profile_security_dialog_title));
				dialog.setMessage(getString(R.string.profile_security_analytics));
				dialog.setButton(
						getActivity().getString(
								R.string.profile_security_dialog_btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								checkboxView.setChecked(true);
								saveValues();
								// saveValues has already written is_analytics_enabled as true;
								// this call re-enables tracking for the running app as well.
								GoogleAnalytics.getInstance(getActivity()).setAppOptOut(false);
								
							}
						});
				dialog.setButton2(
						getActivity().getString(
								R.string.profile_security_dialog_btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								checkboxView.setChecked(false);
								saveValues();
								// Opt-out is set after the preference is saved, so the stored flag
								// and the live tracker state agree.
								GoogleAnalytics.getInstance(getActivity()).setAppOptOut(true);
							}
						});
				dialog.show();
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);
			}

		}
	}

}
