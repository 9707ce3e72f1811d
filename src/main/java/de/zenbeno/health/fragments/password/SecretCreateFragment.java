/*
 * Lets the user set a security question and answer, or skip that step. On the save button the
 * question text goes into the activity's private preferences together with the question_set flag.
 * The secret database is then removed and reopened under the trimmed answer, and the string from
 * the "pw_set" argument is stored in it. OK in the following dialog hands control to
 * PasswordActivity.passwordAccepted. On the skip button a warning dialog comes first; only its OK
 * clears the stored question and continues. The fragment must be hosted by a PasswordActivity and
 * given "pw_set" in its arguments, or the cast and the argument lookup fail.
 */
package de.zenbeno.health.fragments.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

public class SecretCreateFragment extends Fragment implements OnClickListener {

	/**
	 * Found in onCreateView and read in onClick, so a click relies on the view having been created
	 * first.
	 */
	private EditText mQuestionEditText;
	private EditText mAnswerEditText;
	private TextView mErrorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so root layout params from the container are ignored; the
		// fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_secret_create, null);

		mQuestionEditText = (EditText) v.findViewById(R.id.secret);
		mAnswerEditText = (EditText) v.findViewById(R.id.answer);
		mErrorText = (TextView) v.findViewById(R.id.error_text);
		
		((Button) v.findViewById(R.id.btn_secret)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btn_no_secret)).setOnClickListener(this);

		return v;

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either branch so the error text or dialog is not covered;
		// when nothing has focus getCurrentFocus is null and the step is skipped.
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.getId() == R.id.btn_secret) {

			// The question is checked before the answer, so with both fields empty only the
			// question error shows; text of only spaces is not empty and passes both checks.
			if (TextUtils.isEmpty(mQuestionEditText.getText())) {
				mErrorText.setText(getString(R.string.err_question_missing));
				mErrorText.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(mAnswerEditText.getText())) {
				mErrorText.setText(getString(R.string.err_answer_missing));
				mErrorText.setVisibility(View.VISIBLE);
			} else {

				// getPreferences is keyed by the activity class, so SecretQueryFragment sees these
				// keys only when hosted by an activity of the same class.
				SharedPreferences prefs = getActivity().getPreferences(
						Context.MODE_PRIVATE);
				Editor edit = prefs.edit().putString(
						"question_saved",
						mQuestionEditText.getText().toString());
				edit.putBoolean("question_set", true);
				// commit writes synchronously, so the question and its flag are on disk before the
				// database is deleted and rebuilt.
				edit.commit();

				// The answer is trimmed here and in SecretQueryFragment, so "abc " and "abc"
				// unlock the same. Dropping trim on either side breaks the match. A secret table
				// of an earlier question is replaced; it is opened before storePassword runs.
				getActivity().deleteDatabase("secret_db");
				EncryptedDBAdapter.getInstance(getActivity())
						.openSecretTable(
								mAnswerEditText.getText().toString().trim());

				EncryptedDBAdapter.getInstance(getActivity()).storePassword(
						getArguments().getString("pw_set"));

				// passwordAccepted runs only from the OK button; dismissing the dialog with back
				// leaves the user on this screen with the secret already saved.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.secret_saved_title))
						.setMessage(R.string.secret_saved)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										((PasswordActivity) getActivity())
												.passwordAccepted();

									}
								}).create();
				// The message view exists only once the dialog is shown, so centring it must come
				// after show.
				dialog.show();
				((TextView) dialog.findViewById(android.R.id.message))
						.setGravity(Gravity.CENTER);

			}
		} else if (v.getId() == R.id.btn_no_secret) {
			// no answer, inform user about consequences
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.attention))
					.setMessage(R.string.hint_no_question)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Both keys are removed in one edit and committed before
									// leaving, so no question is shown on a later recovery.
									dialog.dismiss();
									// An earlier question no longer unlocks anything.
									getActivity().getPreferences(Context.MODE_PRIVATE).edit()
											.remove("question_set").remove("question_saved").commit();
									((PasswordActivity) getActivity())
											.passwordAccepted();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel only closes the dialog; preferences stay untouched
									// and the user remains on this screen.
									dialog.dismiss();

								}
							}).create();
			dialog.show();
			((TextView) dialog.findViewById(android.R.id.message))
					.setGravity(Gravity.CENTER);

		}

	}

}
