/*
 * Asks for the database password and opens the encrypted store with it, counting failures through
 * the PasswordActivity host. OK hides the keyboard and refuses to try when the host's attempt
 * count lies outside 1 to 3; otherwise it opens the store. An SQLException counts as a wrong
 * password, which lowers the count and shows a dialog chosen from the new count. The reset button
 * leads to SecretQueryFragment with "recreate" set when a secret question is recorded, and to
 * PasswordResetFragment otherwise.
 */
package de.zenbeno.health.fragments.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.profile.PasswordActivity;
import de.zenbeno.health.db.EncryptedDBAdapter;

import net.sqlcipher.SQLException;

public class PasswordQueryFragment extends Fragment implements OnClickListener {

	private EditText passText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_password_query, null);

		passText = v.findViewById(R.id.password);
		((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btn_reset_pw))
				.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Hide Keyboard
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (getActivity().getCurrentFocus() != null) {
			// hide virtual keyboard
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.getId() == R.id.btn_ok) {
			int attempsLeft = ((PasswordActivity) getActivity()).getAttempts();
			// Only counts of 1, 2 and 3 allow a try. Zero, negatives and anything above 3 show the
			// too-many dialog without touching the store.
			if (attempsLeft < 1 || attempsLeft > 3) {
				createAndShowTooManyAttemptsDialog();
			}
			else {
				try {
					// A wrong password surfaces as an SQLException, and success goes straight to
					// passwordAccepted.
					EncryptedDBAdapter.getInstance(getActivity()).open(
							passText.getText().toString());
					((PasswordActivity) getActivity()).passwordAccepted();
				} catch (SQLException e) {
					((PasswordActivity) getActivity()).decreaseAttempts();
					// Called after decreaseAttempts, so it reads the lowered count. A count that
					// has fallen below 1 shows the too-many dialog instead of the retry message.
					createAndShowWrongPassDialog();
				}
			}
		} else if (v.getId() == R.id.btn_reset_pw) {

			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// getPreferences is the activity's own private file, not the "security_settings" file
			// that PasswordCreateFragment uses, and "question_set" is read from it.
			SharedPreferences prefs = getActivity().getPreferences(
					Context.MODE_PRIVATE);
			boolean hasSecret = prefs.getBoolean("question_set", false);
			if (hasSecret) {

				Fragment frag = new SecretQueryFragment();
				Bundle b = new Bundle();
				b.putBoolean("recreate", true);
				frag.setArguments(b);
				transaction.replace(R.id.content, frag);
				transaction.commit();
			} else {
				transaction.replace(R.id.content,
						new PasswordResetFragment());
				transaction.commit();
			}

		}
	}

	private void createAndShowWrongPassDialog() {
		int attempsLeft = ((PasswordActivity) getActivity()).getAttempts();
		if (attempsLeft < 1 || attempsLeft > 3) {
			createAndShowTooManyAttemptsDialog();
		}
		else {
			AlertDialog create = new AlertDialog.Builder(getActivity())
					.create();
			create.setTitle(R.string.wrong_password);
			create.setMessage(String.format(getString(R.string.password_attempts), attempsLeft));
			create.setButton(getActivity().getString(R.string.profile_dialog_attempts_btn),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Selecting the whole entry lets the next keystrokes replace the wrong
							// password.
							passText.setSelection(0);
							passText.extendSelection(passText.getText().length());
						}
					});
			// The message view of an AlertDialog exists only after show(), so centring it has to
			// follow.
			create.show();
			((TextView) create.findViewById(android.R.id.message))
					.setGravity(Gravity.CENTER);
		}
	}

	private void createAndShowTooManyAttemptsDialog() {
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.wrong_password))
				.setMessage(getString(R.string.wrong_password_third_time))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
}
